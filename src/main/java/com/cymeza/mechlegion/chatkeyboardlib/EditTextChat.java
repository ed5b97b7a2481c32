/*
 * EditText with two optional hooks that the dialog uses. One is a pre-IME key listener that can
 * consume a key before default handling. The other is a selection listener notified after the
 * default selection handling.
 */
package com.cymeza.mechlegion.chatkeyboardlib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

public class EditTextChat extends EditText {
    private OnKeyImeChangeListener mOnKeyImeChangeListener;
    private OnSelectionChangedListener mOnSelectionChangedListener;

    public EditTextChat(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EditTextChat(Context context) {
        super(context);
    }

    public EditTextChat(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (mOnKeyImeChangeListener != null) {
            // Returning true consumes the key. Otherwise default handling runs.
            if (mOnKeyImeChangeListener.onKeyPreIme(keyCode, event))
                return true;
        }
        return super.onKeyPreIme(keyCode, event);
    }

    @Override
    public void onSelectionChanged(int selStart, int selEnd) {
        if (mOnSelectionChangedListener == null) {
            super.onSelectionChanged(selStart, selEnd);
            return;
        }

        // super runs first, so the selection is already applied when the listener runs and can
        // replace it.
        super.onSelectionChanged(selStart, selEnd);
        mOnSelectionChangedListener.onSelectionChanged(selStart, selEnd);
    }

    public void setOnKeyPreImeListener(OnKeyImeChangeListener listener) {
        mOnKeyImeChangeListener = listener;
    }

    public void setOnSelectionChangedListener(OnSelectionChangedListener listener) {
        mOnSelectionChangedListener = listener;
    }
}
