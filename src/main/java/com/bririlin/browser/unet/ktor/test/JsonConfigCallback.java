/*
 * Casts the argument to a JsonBuilder and forwards it to UNetKtorAPITester.configureJson,
 * returning that method's result.
 */
package com.bririlin.browser.unet.ktor.test;

import app.function.Function1;

public final class JsonConfigCallback implements Function1 {
    @Override
    public final Object invoke(Object obj) {
        return UNetKtorAPITester.configureJson((kotlinx.serialization.json.JsonBuilder) obj);
    }
}
