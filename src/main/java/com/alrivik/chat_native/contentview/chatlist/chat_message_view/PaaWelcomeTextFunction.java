/*
 * Single-argument callback that casts its argument to WelcomeTextView and returns what
 * PAAMessageView.applyWelcomeText gives for it. Any other type throws ClassCastException.
 */
package com.alrivik.chat_native.contentview.chatlist.chat_message_view;

import com.alrivik.chat_native.contentview.newsessionwelcome.WelcomeTextView;

import functional.Callback2;

public final class PaaWelcomeTextFunction implements Callback2 {
    @Override // functional.Callback2
    public final Object invoke(Object obj) {
        return PAAMessageView.applyWelcomeText((WelcomeTextView) obj);
    }
}
