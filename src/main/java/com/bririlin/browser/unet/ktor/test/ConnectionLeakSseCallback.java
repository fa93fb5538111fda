/*
 * Casts the argument to a request builder and hands it to the request setup of the connection-leak
 * reproduction's SSE job, returning that setup's result.
 */
package com.bririlin.browser.unet.ktor.test;

import app.function.Function1;

import io.ktor.client.request.HttpRequestBuilder;

public final class ConnectionLeakSseCallback implements Function1 {
    @Override
    public final Object invoke(Object obj) {
        return UNetKtorAPITester$reproduceConnectionLeak$sseJob$1.configureRequest((HttpRequestBuilder) obj);
    }
}
