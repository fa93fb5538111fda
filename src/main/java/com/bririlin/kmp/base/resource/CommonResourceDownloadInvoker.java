/*
 * Adapts CommonResourceDownloadHttpClient.configure to the Callback2 interface by casting the
 * untyped argument to io.ktor.util.b_2 and returning what configure returns.
 */
package com.bririlin.kmp.base.resource;

import functional.Callback2;

public final class CommonResourceDownloadInvoker implements Callback2 {
    @Override // functional.Callback2
    public final Object invoke(Object obj) {
        Object result;
        result = CommonResourceDownloadHttpClient.configure((io.ktor.util.b_2) obj);
        return result;
    }
}
