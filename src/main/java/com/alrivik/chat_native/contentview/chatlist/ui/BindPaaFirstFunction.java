/*
 * One-argument function object that casts its argument to PaaItem and returns
 * MessageCardEmbedShell$bindPaa$1$PaaCollector.hasPaaQuery for it.
 */
package com.alrivik.chat_native.contentview.chatlist.ui;

import function.UnaryFunction;

import com.alrivik.chat_native.contentview.chat_meta.paa.PaaItem;

public final class BindPaaFirstFunction implements UnaryFunction {
    @Override // function.UnaryFunction
    public final Object invoke(Object obj) {
        return MessageCardEmbedShell$bindPaa$1$PaaCollector.hasPaaQuery((PaaItem) obj);
    }
}
