/*
 * Adapts WebSocketTTSClient.buildBody to Callback2; the argument is cast to BodyBuilder, so
 * passing any other type throws ClassCastException.
 */
package com.bririlin.kmp.base.tts;

import functional.Callback2;
import httpbody.BodyBuilder;

public final class WebSocketTtsInvoker implements Callback2 {
    @Override // functional.Callback2
    public final Object invoke(Object obj) {
        Object result;
        result = WebSocketTTSClient.buildBody((BodyBuilder) obj);
        return result;
    }
}
