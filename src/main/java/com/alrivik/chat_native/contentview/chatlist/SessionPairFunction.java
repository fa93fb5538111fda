/*
 * Function2 adapter that casts both arguments to InitState and returns
 * ChatSessionViewModel$init$1$session$1.isSameSessionItem for the pair.
 */
package com.alrivik.chat_native.contentview.chatlist;

import com.alrivik.chat_native.contentview.data_model.InitState;

import app.function.Function2;

public final class SessionPairFunction implements Function2 {
    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ChatSessionViewModel$init$1$session$1.isSameSessionItem((InitState) obj, (InitState) obj2);
    }
}
