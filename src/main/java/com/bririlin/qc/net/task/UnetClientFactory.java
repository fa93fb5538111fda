/*
 * Callback that turns a Long argument into a UNET-backed client, configured with that value plus
 * the fixed values 30000 and 15000.
 */
package com.bririlin.qc.net.task;

import com.bririlin.browser.unet.ktor.UNET;

import io.ktor.client.n_2;

public final class UnetClientFactory implements functional.Callback2 {
    @Override // functional.Callback2
    public final Object invoke(Object obj) {
        // A null argument throws NullPointerException when unboxed.
        long longValue = (Long) obj;
        return n_2.a(UNET.INSTANCE, new UnetRequestConfig(longValue, 30000L, 15000L));
    }
}
