/*
 * Casts its argument to the same b_2 builder type and passes it to
 * UNetKtorAPITester.fillParameters instead.
 */
package com.bririlin.browser.unet.ktor.test;

import app.function.Function1;

import io.ktor.util.b_2;

public final class ParametersCallback implements Function1 {
    @Override
    public final Object invoke(Object obj) {
        return UNetKtorAPITester.fillParameters((b_2) obj);
    }
}
