/*
 * Callback receiving the new selection start and end after each change.
 */
package com.cymeza.mechlegion.chatkeyboardlib;

interface OnSelectionChangedListener {
    void onSelectionChanged(int selStart, int selEnd);
}
