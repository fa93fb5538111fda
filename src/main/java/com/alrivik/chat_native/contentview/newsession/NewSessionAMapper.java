/*
 * Casts its argument to PaaQueryWithExtra and returns NewSessionVModel.getItemText for it. Other
 * types throw ClassCastException.
 */
package com.alrivik.chat_native.contentview.newsession;

import function.UnaryFunction;

import paa.PaaQueryWithExtra;

public final class NewSessionAMapper implements UnaryFunction {
    @Override
    public final Object invoke(Object obj) {
        return NewSessionVModel.getItemText((PaaQueryWithExtra) obj);
    }
}
