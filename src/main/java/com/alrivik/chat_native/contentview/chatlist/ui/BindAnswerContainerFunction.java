/*
 * Two-argument function object that casts both arguments to MessageState and returns what
 * MessageCardEmbedShell$bindAnswerContainer$1.sameRenderState gives for that pair.
 */
package com.alrivik.chat_native.contentview.chatlist.ui;

import function.BinaryFunction;

import com.alrivik.chat_native.contentview.chatlist.MessageState;

public final class BindAnswerContainerFunction implements BinaryFunction {
    @Override // function.BinaryFunction
    public final Object invoke(Object obj, Object obj2) {
        return MessageCardEmbedShell$bindAnswerContainer$1.sameRenderState((MessageState) obj, (MessageState) obj2);
    }
}
