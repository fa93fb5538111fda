/*
 * One-argument function object that casts its argument to PaaQueryWithOrigin and returns
 * MessageCardEmbedShell.answerText for it.
 */
package com.alrivik.chat_native.contentview.chatlist.ui;

import function.UnaryFunction;

import paa.PaaQueryWithOrigin;

public final class MessageCardAnswerTextFunction implements UnaryFunction {
    @Override // function.UnaryFunction
    public final Object invoke(Object obj) {
        return MessageCardEmbedShell.answerText((PaaQueryWithOrigin) obj);
    }
}
