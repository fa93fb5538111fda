/*
 * Hooks for a chat window's lifecycle, show and hide, scroll and back key; only handleKeyBack
 * returns a value.
 */
package com.alrivik.chat_native.window;

public interface ChatWindowCallback {
    boolean handleKeyBack();

    void onDestroy();

    void onHide();

    void onPause();

    void onResume();

    void onScrollChanged(int scrollY);

    void onShow();
}
