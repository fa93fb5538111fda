/*
 * Casts its argument to the WebSocket plugin's configuration type and forwards it to
 * UNetKtorAPITester.configureWebSockets.
 */
package com.bririlin.browser.unet.ktor.test;

import app.function.Function1;

public final class WebSocketCallback implements Function1 {
    @Override
    public final Object invoke(Object obj) {
        return UNetKtorAPITester.configureWebSockets((io.ktor.client.plugins.websocket.k_2.a_2) obj);
    }
}
