/*
 * Bottom-anchored chat input dialog with a transparent background and no dimming, holding an
 * EditTextChat and a send button. The constructor inflates the layout, installs the length filter,
 * configures input and wires the button to ChatKeyboard.reportOnSendClick. User edits flow through
 * afterTextChanged to ChatKeyboard.reportSoftInputStr. Text and selection set from code raise
 * one-shot skip flags, so that echo is neither reported nor corrected. A prefix of mLinkLength
 * characters is coloured white by drawLink, and moveOutSelection keeps selection endpoints out of
 * it.
 */
package com.cymeza.mechlegion.chatkeyboardlib;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Selection;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.TextView;

public final class ChatKeyboardDialog extends Dialog implements TextWatcher, OnSelectionChangedListener {
    private static final String TAG = ChatKeyboardDialog.class.getSimpleName();
    /**
     * One span object is reused, so setSpan moves it instead of stacking new spans, and removeSpan
     * clears it.
     */
    private final ForegroundColorSpan mLinkSpan = new ForegroundColorSpan(Color.WHITE);

    private ChatKeyboard mChatKeyboard = null;
    private EditTextChat mEditText;
    private Button mSendButton;
    /**
     * Set before a programmatic setText and consumed by the next afterTextChanged.
     */
    private boolean mIgnoreTextChanged;
    /**
     * Set before a programmatic setSelection and consumed by the next onSelectionChanged.
     */
    private boolean mIgnoreSetSelection;
    /**
     * A value of 0 or less turns off both the prefix colouring and the selection correction.
     */
    private int mLinkLength;

    public ChatKeyboardDialog(Context context, ChatKeyboard chatKeyboard, String str,
                              int keyboardType,
                              boolean autocorrection,
                              boolean multiline,
                              boolean secure,
                              String hint,
                              String sendButtonText,
                              int characterLimit) {
        super(context);
        mChatKeyboard = chatKeyboard;
        getWindow().setGravity(Gravity.BOTTOM);
        // Android requires requestFeature before setContentView, and throws otherwise.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.chat_keyboard);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        mEditText = findViewById(R.id.editText);
        // Filters are installed before setupInput sets the initial text, so that text is also cut
        // to the limit.
        setCharacterLimit(characterLimit);
        setupInput(str, keyboardType, autocorrection, multiline, secure, hint);
        mSendButton = findViewById(R.id.buttonsend);
        mSendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the current text and leaves the dialog open.
                mChatKeyboard.reportOnSendClick();
            }
        });
        mSendButton.setText(sendButtonText);
    }

    @Override
    public void onSelectionChanged(int selStart, int selEnd) {
        if (mIgnoreSetSelection) {
            mIgnoreSetSelection = false;
            return;
        }
        if (mLinkLength <= 0)
            return;
        moveOutSelection(selStart, selEnd);
    }

    @Override
    public final void onBackPressed() {
        // Reports the text with polling 1 before dismissing.
        close(getText(), true);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        dismiss();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (!hasFocus) {
            dismiss();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void onTextChanged(CharSequence str, int start, int before, int count) {}

    @Override
    public final void afterTextChanged(Editable str) {
        drawLink();
        if (mIgnoreTextChanged) {
            mIgnoreTextChanged = false;
            return;
        }
        mChatKeyboard.reportSoftInputStr(str.toString(), 0, false);
    }

    /**
     * The selection is removed before reporting and dismissing. Nothing happens without an edit
     * text.
     */
    private void close(String str, boolean enter) {
        if (mEditText != null) {
            Selection.removeSelection(mEditText.getEditableText());
            mChatKeyboard.reportSoftInputStr(str, 1, enter);
            dismiss();
        }
    }

    public String getText() {
        if (mEditText == null)
            return "";
        return mEditText.getText().toString().trim();
    }

    /**
     * Flags come from the booleans, and the class comes from TABLE. Values outside 0..10 give
     * flags only. Example: keyboardType 4 without autocorrection gives NO_SUGGESTIONS |
     * TYPE_CLASS_NUMBER.
     */
    private static int getTextInputType(int keyboardType, boolean autocorrection, boolean multiline, boolean secure) {
        int result = autocorrection ? InputType.TYPE_TEXT_FLAG_AUTO_CORRECT : InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS;

        if (multiline) {
            result |= InputType.TYPE_TEXT_FLAG_MULTI_LINE;
        }
        if (secure) {
            result |= InputType.TYPE_TEXT_VARIATION_PASSWORD;
        }

        if (keyboardType < 0 || keyboardType > 10)
            return result;

        // Base input class and variation for each keyboard type index
        final int[] TABLE = {
            InputType.TYPE_CLASS_TEXT,
            InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES,
            InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL,
            InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI,
            InputType.TYPE_CLASS_NUMBER,
            InputType.TYPE_CLASS_PHONE,
            InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS | InputType.TYPE_TEXT_VARIATION_PERSON_NAME,
            InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS,
            InputType.TYPE_CLASS_TEXT,
            InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS,
            InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI
        };
        // A secure field takes the password variation in place of the type's own, which would
        // otherwise merge with it into a visible one.
        return result | (secure ? TABLE[keyboardType] & ~InputType.TYPE_MASK_VARIATION : TABLE[keyboardType]);
    }

    /**
     * Keeps selection endpoints out of the prefix [0, linkEnd). The first two branches
     * stretch a selection that crosses the prefix out to 0, whichever end is the anchor. Example:
     * with link length 5 and text "abcdefgh", a tap at 2 moves the caret to 5.
     */
    private void moveOutSelection(int selStart, int selEnd) {
        // The prefix is clipped to the text length: link length 5 with "abc" gives 3. With empty
        // text, linkEnd is 0 and nothing moves.
        final int linkEnd = Math.min(mLinkLength, mEditText.length());
        if (selStart < linkEnd || selEnd < linkEnd) {
            // With linkEnd 5, the selection (7,2) becomes (7,0). The flag makes the callback
            // caused by this setSelection return at once.
            if (selStart >= linkEnd && selEnd < linkEnd && selEnd != 0) {
                mIgnoreSetSelection = true;
                mEditText.setSelection(selStart, 0);
                return;
            }
            // With linkEnd 5, the selection (2,7) becomes (0,7). A selection such as (0,7) already
            // covers the whole prefix and is left alone.
            if (selStart < linkEnd && selStart != 0 && selEnd >= linkEnd) {
                mIgnoreSetSelection = true;
                mEditText.setSelection(0, selEnd);
                return;
            }
            // Both ends lie inside the prefix; this includes a caret at 0, which neither branch
            // above handles. The caret goes to linkEnd, so (2,2) becomes (5,5).
            if (selStart < linkEnd && selEnd < linkEnd) {
                mIgnoreSetSelection = true;
                mEditText.setSelection(linkEnd, linkEnd);
            }
        }
    }

    private void drawLink() {
        final Editable str = mEditText.getText();
        final int length = str.length();
        if (length == 0) {
            str.removeSpan(mLinkSpan);
        } else if (mLinkLength <= 0) {
            str.removeSpan(mLinkSpan);
        } else {
            // The span covers at most the text length, so with "abc" and link length 5 it spans
            // 0..3.
            str.setSpan(mLinkSpan, 0, Math.min(mLinkLength, length),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * A limit above 0 installs a LengthFilter; 0 or a negative value clears all filters. Filters
     * act on text entered or set afterwards.
     */
    public final void setCharacterLimit(int characterLimit) {
        if (mEditText != null) {
            if (characterLimit > 0) {
                mEditText.setFilters(new InputFilter[] {new InputFilter.LengthFilter(characterLimit)});
            } else {
                mEditText.setFilters(new InputFilter[0]);
            }
        }
    }

    public final void setEtText(String str) {
        if (mEditText != null) {
            // Equal text is skipped, so no change fires and no flag is left waiting. Otherwise
            // setText triggers afterTextChanged, which consumes the flag.
            if (!mEditText.getText().toString().equals(str)) {
                mIgnoreTextChanged = true;
                mEditText.setText(str);
            }
            // The filter may shorten the string: 20 characters with a limit of 10 put the caret at
            // 10.
            final int SELECTION = Math.min(str.length(), mEditText.length());
            // A caret already in place fires no selection change, so the skip flag is set only
            // when it moves; otherwise it would swallow the user's next change.
            mIgnoreSetSelection = mEditText.getSelectionStart() != SELECTION || mEditText.getSelectionEnd() != SELECTION;
            mEditText.setSelection(SELECTION);
        }
    }

    /**
     * An unchanged length returns early. A new length recolours the prefix, but the selection is
     * only corrected on its next change.
     */
    public void setLinkLength(int linkLength) {
        if (mLinkLength == linkLength)
            return;

        mLinkLength = linkLength;
        drawLink();
    }

    public void setSendButtonEnabled(boolean enabled) {
        if (mSendButton != null)
            mSendButton.setEnabled(enabled);
    }

    private void setupInput(String str, int keyboardType, boolean autocorrection, boolean multiline, boolean secure, String hint) {
        // NO_FULLSCREEN keeps the editor inside the dialog instead of a full-screen extract view,
        // and the Done action feeds the editor-action listener below.
        mEditText.setImeOptions(EditorInfo.IME_FLAG_NO_FULLSCREEN | EditorInfo.IME_ACTION_DONE);
        // Runs before the text listener is added, so the initial text is never reported to Unity.
        // Nothing consumes the skip flags it sets, so they are cleared, or the user's first edit
        // and first selection change would be skipped too.
        setEtText(str);
        mIgnoreTextChanged = mIgnoreSetSelection = false;
        mEditText.setHint(hint);
        mEditText.setInputType(getTextInputType(keyboardType, autocorrection, multiline, secure));
        mEditText.addTextChangedListener(this);
        mEditText.setClickable(true);
        mEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public final void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Forces the soft keyboard to show while the field has focus, which
                    // requestFocus at the end triggers.
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                }
            }
        });
        mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // Dismisses directly, without the report that onBackPressed sends.
                    dismiss();
                    return true;
                }
                return false;
            }
        });
        mEditText.setOnKeyPreImeListener(new OnKeyImeChangeListener() {
            @Override
            public boolean onKeyPreIme(int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // Consumes the back key before the IME handles it, so one press closes the
                    // dialog.
                    dismiss();
                    return true;
                }
                return false;
            }
        });
        // Attached last, so the initial setEtText produces no corrections.
        mEditText.setOnSelectionChangedListener(this);
        mEditText.requestFocus();
    }
}
