/*
 * Two-argument function object that casts both arguments to MessageState and returns
 * MessageCardEmbedShell$bindAnswerLoading$1.sameRenderState for that pair.
 */
package com.alrivik.chat_native.contentview.chatlist.ui;

import function.BinaryFunction;

import com.alrivik.chat_native.contentview.chatlist.MessageState;

public final class BindAnswerLoadingFunction implements BinaryFunction {
    @Override // function.BinaryFunction
    public final Object invoke(Object obj, Object obj2) {
        return MessageCardEmbedShell$bindAnswerLoading$1.sameRenderState((MessageState) obj, (MessageState) obj2);
    }
}
