/*
 * Callback receiving a non-null MotionEvent; it returns nothing, so it cannot report the event as
 * consumed.
 */
package com.alrivik.chat_native.contentview.chatlist;

import android.view.MotionEvent;

import org.jetbrains.annotations.NotNull;

public interface ChatTouchListener {
    void onTouchEvent(@NotNull MotionEvent motionEvent);
}
