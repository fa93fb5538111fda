/*
 * Forwards the content-negotiation configuration object, cast from Object, to
 * UNetKtorAPITester.configureContentNegotiation and returns its result.
 */
package com.bririlin.browser.unet.ktor.test;

import app.function.Function1;

import io.ktor.client.plugins.contentnegotiation.a_2;

public final class ContentNegotiationCallback implements Function1 {
    @Override
    public final Object invoke(Object obj) {
        return UNetKtorAPITester.configureContentNegotiation((a_2) obj);
    }
}
