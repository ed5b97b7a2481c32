/*
 * Callback for keys seen before the IME; returning true consumes them.
 */
package com.cymeza.mechlegion.chatkeyboardlib;

import android.view.KeyEvent;

abstract class OnKeyImeChangeListener {
    public abstract boolean onKeyPreIme(int keyCode, KeyEvent event);
}
