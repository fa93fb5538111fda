/*
 * Casts its argument to PaaQueryWithExtra and returns NewSessionVModel.getItemQuery for it. Other
 * types throw ClassCastException.
 */
package com.alrivik.chat_native.contentview.newsession;

import function.UnaryFunction;

import paa.PaaQueryWithExtra;

public final class NewSessionCMapper implements UnaryFunction {
    @Override
    public final Object invoke(Object obj) {
        return NewSessionVModel.getItemQuery((PaaQueryWithExtra) obj);
    }
}
