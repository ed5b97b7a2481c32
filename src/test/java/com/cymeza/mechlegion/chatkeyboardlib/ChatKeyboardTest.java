/*
 * Tests drive the ChatKeyboard singleton under Robolectric. show() builds a ChatKeyboardDialog on
 * the main looper, and the helper picks up that dialog with its EditTextChat and send button. What
 * the user types or sends reaches Unity as strings in UnityPlayer.messages, made of receiver,
 * method and argument. The keyboard is one shared instance, so setUp sets link length back to 0
 * and tearDown hides any open dialog. Otherwise a test's settings would carry into the next one.
 */
package com.cymeza.mechlegion.chatkeyboardlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.text.InputType;
import android.widget.Button;

import com.cymeza.unity_app.UnityMainActivity;
import com.unity3d.player.UnityPlayer;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ChatKeyboardTest {
    private final ChatKeyboard keyboard = ChatKeyboard.getInstance();
    private ChatKeyboardDialog dialog;
    private EditTextChat editText;
    private Button sendButton;

    @Before
    public void setUp() {
        Robolectric.buildActivity(UnityMainActivity.class).setup();
        UnityPlayer.messages.clear();
        // Link length is held on the singleton, so a value set by limitLinkAndSetters would
        // otherwise remain.
        keyboard.setLinkLength(0);
    }

    @After
    public void tearDown() {
        keyboard.hide();
        ShadowLooper.idleMainLooper();
    }

    private void show(String text, String hint, int limit) {
        keyboard.show(text, hint, "Send", limit);
        ShadowLooper.idleMainLooper();
        dialog = (ChatKeyboardDialog) ShadowDialog.getLatestDialog();
        editText = dialog.findViewById(R.id.editText);
        sendButton = dialog.findViewById(R.id.buttonsend);
    }

    @Test
    public void typingAndSendReachUnity() {
        // set before the dialog exists, applied when it opens
        keyboard.setSendButtonEnabled(true);
        show("hi", "Say something", 0);
        assertTrue(sendButton.isEnabled());
        assertTrue(keyboard.isOpened());
        assertEquals("hi", editText.getText().toString());
        assertEquals("Say something", editText.getHint().toString());
        assertEquals("Send", sendButton.getText().toString());
        assertTrue(UnityPlayer.messages.isEmpty());

        editText.setText("  hi there ");
        sendButton.performClick();
        // Typed text is reported as it stands through ReportSoftInputStr. The send click reports
        // it trimmed through ReportOnSendClick.
        assertEquals(List.of("ChatKeyboardAndroidReceiver ReportSoftInputStr   hi there ",
                "ChatKeyboardAndroidReceiver ReportOnSendClick hi there"), UnityPlayer.messages);

        keyboard.hide();
        ShadowLooper.idleMainLooper();
        assertFalse(keyboard.isOpened());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void limitLinkAndSetters() {
        keyboard.setLinkLength(3);
        show("abcdefgh", "", 5);
        // The limit of 5 clips "abcdefgh" to "abcde".
        assertEquals("abcde", editText.getText().toString());
        // the link prefix keeps the caret out, from the first tap on
        editText.setSelection(1);
        // With link length 3, a caret set at 1 inside the link prefix moves to 3. A selection from
        // 1 to 4 is widened to start at 0 instead.
        assertEquals(3, editText.getSelectionStart());
        editText.setSelection(1, 4);
        assertEquals(0, editText.getSelectionStart());
        assertEquals(4, editText.getSelectionEnd());

        // text set by the game is clipped too, and not reported back
        keyboard.setSoftInputStr("vwxyz123");
        ShadowLooper.idleMainLooper();
        assertEquals("vwxyz", editText.getText().toString());
        assertTrue(UnityPlayer.messages.isEmpty());

        keyboard.setSendButtonEnabled(false);
        // A limit of 0 lifts the limit, so appending "!!" grows the text past five characters.
        keyboard.setCharacterLimit(0);
        ShadowLooper.idleMainLooper();
        assertFalse(sendButton.isEnabled());
        editText.append("!!");
        assertEquals("vwxyz!!", editText.getText().toString());

        // a second show keeps the open dialog and only sets its text and limit
        ChatKeyboardDialog open = dialog;
        // On an already open dialog, only the text and limit take effect. The limit of 1 clips
        // "xy" to "x", while the hint and the "Go" label are ignored.
        keyboard.show("xy", "other", "Go", 1);
        ShadowLooper.idleMainLooper();
        assertEquals(open, ShadowDialog.getLatestDialog());
        assertEquals("x", editText.getText().toString());
        assertEquals("Send", sendButton.getText().toString());
    }

    @Test
    public void secureUrlAndEmailFieldsAreMasked() {
        // Input types 3 and 7 both end up with the password variation.
        for (int type : new int[] {3, 7}) {
            ChatKeyboardDialog secure = new ChatKeyboardDialog(UnityPlayer.currentActivity, keyboard, "", type,
                    false, false, true, "", "Send", 0);
            int inputType = ((EditTextChat) secure.findViewById(R.id.editText)).getInputType();
            assertEquals(InputType.TYPE_TEXT_VARIATION_PASSWORD, inputType & InputType.TYPE_MASK_VARIATION);
        }
    }
}
