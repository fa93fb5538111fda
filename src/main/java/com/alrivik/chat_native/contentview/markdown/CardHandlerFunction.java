/*
 * A one-argument function that casts its argument to CardViewModel2 and returns
 * QuarkCustomBlockHandler.noopCardCallback for it.
 */
package com.alrivik.chat_native.contentview.markdown;

import function.ObjectFunction;

import com.alrivik.chat_native.contentview.markdown.card.CardViewModel2;

public final class CardHandlerFunction implements ObjectFunction {
    @Override
    public final Object invoke(Object obj) {
        return QuarkCustomBlockHandler.noopCardCallback((CardViewModel2) obj);
    }
}
