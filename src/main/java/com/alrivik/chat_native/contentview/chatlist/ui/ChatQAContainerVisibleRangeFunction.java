/*
 * Three-argument function object that casts each argument to Integer, passes them to
 * ChatQAContainerView.onVisibleRangeChanged and returns that result.
 */
package com.alrivik.chat_native.contentview.chatlist.ui;

import function.TernaryFunction;

public final class ChatQAContainerVisibleRangeFunction implements TernaryFunction {
    @Override // function.TernaryFunction
    public final Object invoke(Object obj, Object obj2, Object obj3) {
        return ChatQAContainerView.onVisibleRangeChanged((Integer) obj, (Integer) obj2, (Integer) obj3);
    }
}
