/*
 * Casts its argument to PaaItem2 and returns the key NewSessionVModel.buildItemKey builds from it;
 * other types throw ClassCastException.
 */
package com.alrivik.chat_native.contentview.newsession;

import com.bririlin.qc.isolate.service.paa.PaaItem2;

import functional.Callback2;

public final class NewSessionQueryMapper implements Callback2 {
    @Override
    public final Object invoke(Object obj) {
        return NewSessionVModel.buildItemKey((PaaItem2) obj);
    }
}
