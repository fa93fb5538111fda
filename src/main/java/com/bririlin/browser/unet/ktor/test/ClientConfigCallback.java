/*
 * Adapts client configuration to the untyped Function1 interface by casting the argument and
 * forwarding it to UNetKtorAPITester.configureClient.
 */
package com.bririlin.browser.unet.ktor.test;

import app.function.Function1;

import io.ktor.client.plugins.m0_2;

public final class ClientConfigCallback implements Function1 {
    @Override
    public final Object invoke(Object obj) {
        return UNetKtorAPITester.configureClient((m0_2) obj);
    }
}
