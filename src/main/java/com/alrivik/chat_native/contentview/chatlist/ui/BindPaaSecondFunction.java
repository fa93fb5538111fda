/*
 * One-argument function object that casts its argument to PaaItem and returns
 * MessageCardEmbedShell$bindPaa$1$PaaCollector.convertToPaaViewItem for it.
 */
package com.alrivik.chat_native.contentview.chatlist.ui;

import function.UnaryFunction;

import com.alrivik.chat_native.contentview.chat_meta.paa.PaaItem;

public final class BindPaaSecondFunction implements UnaryFunction {
    @Override // function.UnaryFunction
    public final Object invoke(Object obj) {
        return MessageCardEmbedShell$bindPaa$1$PaaCollector.convertToPaaViewItem((PaaItem) obj);
    }
}
