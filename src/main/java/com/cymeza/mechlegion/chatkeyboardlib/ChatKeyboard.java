/*
 * Singleton bridge between Unity and a chat input dialog. Unity calls show, hide and the setters,
 * and each posts its UI work to the activity's UI thread through runOnUiThread. The dialog calls
 * back reportOnSendClick and reportSoftInputStr, which forward text to the Unity object
 * ChatKeyboardAndroidReceiver through UnitySendMessage. The character limit, link length and
 * send-button state are cached in fields, so a dialog created later by show picks them up. Until
 * show has stored an activity, hide and the setters only record values and post nothing.
 */
package com.cymeza.mechlegion.chatkeyboardlib;

import android.app.Activity;
import android.content.DialogInterface;
import android.util.Log;
import android.view.inputmethod.EditorInfo;

import com.unity3d.player.UnityPlayer;

public class ChatKeyboard {
    private static final String TAG = ChatKeyboard.class.getSimpleName();
    private static final String ChatKeyboardAndroidReceiver = "ChatKeyboardAndroidReceiver";
    /**
     * When true, both report methods only log a warning and return, so the class can run without a
     * Unity player.
     */
    public static boolean TestNoUnity = false;

    /**
     * Created on first use by getInstance and shared by every later caller.
     */
    private static ChatKeyboard mInstance;

    private Activity mActivity;
    /**
     * Assigned and cleared inside UI-thread runnables; it stays non-null from show until hide or
     * the dismiss listener clears it.
     */
    private ChatKeyboardDialog mChatKeyboardDialog;
    private boolean mSendButtonEnabled;
    private int mCharacterLimit;
    private int mLinkLength;

    public static ChatKeyboard getInstance() {
        if (mInstance == null) {
            mInstance = new ChatKeyboard();
        }
        return mInstance;
    }

    /**
     * Runs on the UI thread, both from setLinkLength's runnable and right after show creates a
     * dialog, because the dialog constructor does not take the link length.
     */
    private void updateLinkLength() {
        if (mChatKeyboardDialog != null) {
            mChatKeyboardDialog.setLinkLength(mLinkLength);
        }
    }

    private void updateSendButtonEnabled() {
        if (mChatKeyboardDialog != null) {
            mChatKeyboardDialog.setSendButtonEnabled(mSendButtonEnabled);
        }
    }

    /**
     * The dismiss listener is removed first, so this dismissal posts no clearing step of its own;
     * the field is nulled directly instead.
     */
    public void hide() {
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    if (mChatKeyboardDialog != null) {
                        mChatKeyboardDialog.setOnDismissListener(null);
                        mChatKeyboardDialog.dismiss();
                    }
                    mChatKeyboardDialog = null;
                }
            });
        }
    }

    /**
     * Reads the field without posting to the UI thread, so it reflects the state left by the last
     * runnable that ran.
     */
    public boolean isOpened() {
        return mChatKeyboardDialog != null && mChatKeyboardDialog.isShowing();
    }

    /**
     * The dialog's getText trims, so Unity receives "hi" for "  hi ". Nothing is sent while no
     * dialog exists.
     */
    public void reportOnSendClick() {
        if (TestNoUnity) {
            Log.w(TAG, "reportOnSendClick ");
            return;
        }
        if (mChatKeyboardDialog == null)
            return;
        UnityPlayer.UnitySendMessage(ChatKeyboardAndroidReceiver, "ReportOnSendClick", mChatKeyboardDialog.getText());
    }

    /**
     * The dialog calls this with polling 0 after each user edit and with polling 1 when it closes;
     * Unity receives only the string, under ReportSoftInputStr.
     */
    public void reportSoftInputStr(String str, int polling, boolean enter) {
        if (TestNoUnity) {
            Log.w(TAG, "reportSoftInputStr " + str);
            return;
        }
        UnityPlayer.UnitySendMessage(ChatKeyboardAndroidReceiver, "ReportSoftInputStr", str);
    }

    /**
     * The runnable applies the captured argument rather than the field; a limit of 0 or less
     * removes the length filter.
     */
    public void setCharacterLimit(final int characterLimit) {
        mCharacterLimit = characterLimit;
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    if (mChatKeyboardDialog != null)
                        mChatKeyboardDialog.setCharacterLimit(characterLimit);
                }
            });
        }
    }

    public void setLinkLength(int linkLength) {
        mLinkLength = linkLength;
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    updateLinkLength();
                }
            });
        }
    }

    public void setSendButtonEnabled(boolean enabled) {
        mSendButtonEnabled = enabled;
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    updateSendButtonEnabled();
                }
            });
        }
    }

    /**
     * A null string is ignored. setEtText marks the change as programmatic, so this text is not
     * echoed back to Unity.
     */
    public void setSoftInputStr(final String str) {
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    if (mChatKeyboardDialog != null) {
                        if (str != null) {
                            mChatKeyboardDialog.setEtText(str);
                        }
                    }
                }
            });
        }
    }

    /**
     * Uses the activity that Unity currently exposes.
     */
    public void show(final String str, final String hint, final String sendButtonText, int characterLimit) {
        show(UnityPlayer.currentActivity, str, hint, sendButtonText, characterLimit);
    }

    /**
     * If a dialog is already showing, it is reused: only the limit and the text change, and the
     * hint and button label stay as they were.
     */
    public void show(final Activity activity, final String text, final String hint, final String sendButtonText, int characterLimit) {
        mActivity = activity;
        mCharacterLimit = characterLimit;
        activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                if (mChatKeyboardDialog != null && mChatKeyboardDialog.isShowing()) {
                    mChatKeyboardDialog.setCharacterLimit(mCharacterLimit);
                    mChatKeyboardDialog.setEtText(text);
                    return;
                }

                // Keyboard type TYPE_NULL is 0, which selects TABLE[0], a plain text class; with
                // autocorrection off, the input type also gets NO_SUGGESTIONS.
                mChatKeyboardDialog = new ChatKeyboardDialog(activity, ChatKeyboard.this, text,
                    EditorInfo.TYPE_NULL,
                    false,
                    false,
                    false,
                    hint,
                    sendButtonText,
                    mCharacterLimit
                );

                mChatKeyboardDialog.show();
                // The listener is set after show(). It clears the field only when it still refers
                // to this dialog.
                mChatKeyboardDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (mActivity != null) {
                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public final void run() {
                                    // A dialog shown again meanwhile is a new one and stays.
                                    if (mChatKeyboardDialog == dialog)
                                        mChatKeyboardDialog = null;
                                }
                            });
                        }
                    }
                });

                // Applies the cached values, because the constructor does not take them.
                updateLinkLength();
                updateSendButtonEnabled();
            }
        });
    }
}
