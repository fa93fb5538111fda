/*
 * Casts its argument to PaaQueryWithExtra and returns NewSessionVModel.getItemTypeCode for it.
 * Other types throw ClassCastException.
 */
package com.alrivik.chat_native.contentview.newsession;

import function.UnaryFunction;

import paa.PaaQueryWithExtra;

public final class NewSessionBMapper implements UnaryFunction {
    @Override
    public final Object invoke(Object obj) {
        return NewSessionVModel.getItemTypeCode((PaaQueryWithExtra) obj);
    }
}
