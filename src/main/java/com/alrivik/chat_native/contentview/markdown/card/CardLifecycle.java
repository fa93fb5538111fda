/*
 * Start and stop callbacks that a card can implement.
 */
package com.alrivik.chat_native.contentview.markdown.card;

public interface CardLifecycle {

    void onStart();

    void onStop();

}
