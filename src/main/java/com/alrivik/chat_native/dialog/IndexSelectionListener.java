/*
 * Callback interface with a single method that receives a selected index as an int.
 */
package com.alrivik.chat_native.dialog;

public interface IndexSelectionListener {
    void onIndexSelected(int index);
}
