/*
 * Function1 adapter that casts its argument to CoroutineScope and passes it to
 * ChatContentModel.createInterestViewModel, returning the result.
 */
package com.alrivik.chat_native.contentview;

import kotlinx.coroutines.CoroutineScope;

import app.function.Function1;

public final class ScopeDispatchFunction implements Function1 {
    @Override
    public final Object invoke(Object obj) {
        return ChatContentModel.createInterestViewModel((CoroutineScope) obj);
    }
}
