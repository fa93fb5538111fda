/*
 * Forwards a request builder, cast from Object, to UNetKtorAPITester.configureRequest and returns
 * whatever that method yields.
 */
package com.bririlin.browser.unet.ktor.test;

import app.function.Function1;

import io.ktor.client.request.HttpRequestBuilder;

public final class RequestConfigCallback implements Function1 {
    @Override
    public final Object invoke(Object obj) {
        return UNetKtorAPITester.configureRequest((HttpRequestBuilder) obj);
    }
}
