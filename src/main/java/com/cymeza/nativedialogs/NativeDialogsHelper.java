/*
 * Shows a native Android alert dialog for a Unity caller and reports button clicks back through
 * UnityPlayer.UnitySendMessage. messageBox returns a random id at once and builds the dialog later
 * on the UI thread. Each button gets a ButtonOnClickListener that carries that id, its own label
 * and the receiver name, so the caller can match a later "MessageBoxButtonClicked" message to the
 * dialog it opened.
 */
package com.cymeza.nativedialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.ContextThemeWrapper;

import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.Random;

public final class NativeDialogsHelper {
    private static final String METHOD_NAME = "MessageBox";
    private static final String MESSAGE_BOX_CLICKED = "MessageBoxButtonClicked";

    public int messageBox(final String caption, final String message, final ArrayList buttons, final ArrayList buttonTypes, final String receiverId, final boolean enableAutoClose) {
        // The id is returned before the dialog exists, so it is the only value linking a later
        // click message to this call.
        final int uid = new Random().nextInt();
        // Dialogs must be built and shown on the UI thread; this only queues the work, so
        // messageBox returns before the dialog appears.
        UnityPlayer.currentActivity.runOnUiThread(new Runnable()
        {
            public void run()
            {
                AlertDialog.Builder builder;

                Activity unityActivity = UnityPlayer.currentActivity;

                // message box style
                builder = new AlertDialog.Builder(new ContextThemeWrapper(unityActivity, android.R.style.Theme_DeviceDefault));

                if (caption != null)
                    builder.setTitle(caption);

                if (message != null)
                    builder.setMessage(message);

                // When false, the back key and outside taps do not dismiss the dialog, so it
                // closes only through a button; a cancel sends no message.
                builder.setCancelable(enableAutoClose);

                if (buttons != null) {

                    // List positions map to the negative, neutral and positive slots; for example
                    // ["No","Later","Yes"] puts "No" in the negative slot, and entries past the
                    // third are not shown.
                    int buttonCount = buttons.size();
                    if (buttonCount >= 1)
                        builder.setNegativeButton((String)buttons.get(0), new ButtonOnClickListener(uid, (String)buttons.get(0), receiverId));
                    if (buttonCount >= 2)
                        builder.setNeutralButton((String)buttons.get(1), new ButtonOnClickListener(uid, (String)buttons.get(1), receiverId));
                    if (buttonCount >= 3)
                        builder.setPositiveButton((String)buttons.get(2), new ButtonOnClickListener(uid, (String)buttons.get(2), receiverId));
                }

                builder.show();
            }
        });

        return uid;
    }

    public class ButtonOnClickListener implements DialogInterface.OnClickListener {
        public ButtonOnClickListener(int uid, String name, String receiverId) {
            mUid = uid;
            mName = name;
            mReceiver = receiverId;
        }

        /**
         * The payload is three newline-separated lines: "MessageBox", the uid, then the button
         * label; for example uid 42 and "Yes" give "MessageBox\n42\nYes".
         */
        private String CreateCallbackData(int uid, String name) {
            String data = METHOD_NAME;
            data += '\n';
            data += uid;
            data += '\n';
            data += name;

            return data;
        }

        public void onClick(DialogInterface dialog, int which) {
            // A null receiver means the click produces no message.
            if (mReceiver != null) {
                UnityPlayer.UnitySendMessage(mReceiver, MESSAGE_BOX_CLICKED, CreateCallbackData(mUid, mName));
            }
        }

        private int mUid;
        private String mName;
        private String mReceiver;
    }
}
