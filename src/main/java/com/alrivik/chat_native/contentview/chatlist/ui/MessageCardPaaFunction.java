/*
 * One-argument function object that casts its argument to PaaItem2 and returns
 * MessageCardEmbedShell.hasSource for it.
 */
package com.alrivik.chat_native.contentview.chatlist.ui;

import function.UnaryFunction;

import com.bririlin.qc.isolate.service.algorithm.PaaItem2;

public final class MessageCardPaaFunction implements UnaryFunction {
    @Override // function.UnaryFunction
    public final Object invoke(Object obj) {
        return MessageCardEmbedShell.hasSource((PaaItem2) obj);
    }
}
