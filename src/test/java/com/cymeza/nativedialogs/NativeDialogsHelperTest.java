/*
 * Tests NativeDialogsHelper.messageBox, which shows an AlertDialog on the main looper. The helpers
 * idle the looper after showing and after each click, so the dialog and its callback have run.
 * Labels fill the negative, neutral and positive buttons in list order, and unused buttons are
 * hidden. autoClose true gives a cancelable dialog and false gives one that is not. A click closes
 * the dialog and, when a receiver is given, sends it MessageBoxButtonClicked with "MessageBox",
 * the id messageBox returned and the label, separated by newlines.
 */
package com.cymeza.nativedialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;

import com.cymeza.unity_app.UnityMainActivity;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class NativeDialogsHelperTest {
    private final NativeDialogsHelper helper = new NativeDialogsHelper();

    @Before
    public void setUp() {
        Robolectric.buildActivity(UnityMainActivity.class).setup();
        UnityPlayer.messages.clear();
    }

    private AlertDialog show(String receiver, boolean autoClose, String... buttons) {
        helper.messageBox("Caption", "Message", new ArrayList<>(Arrays.asList(buttons)), null, receiver, autoClose);
        ShadowLooper.idleMainLooper();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void click(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void threeButtonsAreNegativeNeutralPositive() {
        // The returned id is the one echoed back in the click message.
        int id = helper.messageBox("Caption", "Message", new ArrayList<>(Arrays.asList("No", "Later", "Yes")), null, "Receiver", false);
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Caption", shadowOf(dialog).getTitle().toString());
        assertEquals("Message", shadowOf(dialog).getMessage().toString());
        assertFalse(shadowOf(dialog).isCancelable());
        assertEquals("No", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        assertEquals("Later", dialog.getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString());
        assertEquals("Yes", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());

        click(dialog, DialogInterface.BUTTON_POSITIVE);
        // The argument is "MessageBox", the id and the clicked label, separated by newlines.
        assertEquals(List.of("Receiver MessageBoxButtonClicked MessageBox\n" + id + "\nYes"), UnityPlayer.messages);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void fewerButtonsLeaveTheOthersOut() {
        AlertDialog dialog = show("Receiver", true, "OK");
        assertTrue(shadowOf(dialog).isCancelable());
        // A single label goes on the negative button, and the neutral and positive buttons are
        // GONE.
        assertEquals("OK", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEUTRAL).getVisibility());
        assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_POSITIVE).getVisibility());

        // Two labels fill the negative and neutral buttons, so "Retry" is on neutral and positive
        // stays hidden.
        dialog = show("Receiver", false, "Cancel", "Retry");
        Button neutral = dialog.getButton(DialogInterface.BUTTON_NEUTRAL);
        assertEquals("Retry", neutral.getText().toString());
        assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_POSITIVE).getVisibility());
        click(dialog, DialogInterface.BUTTON_NEUTRAL);
        assertEquals(1, UnityPlayer.messages.size());
        assertTrue(UnityPlayer.messages.get(0).endsWith("\nRetry"));
    }

    @Test
    public void noReceiverSendsNothing() {
        // With a null receiver, the click still closes the dialog, but no message is sent.
        AlertDialog dialog = show(null, false, "OK");
        click(dialog, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(dialog.isShowing());
        assertTrue(UnityPlayer.messages.isEmpty());
    }
}
