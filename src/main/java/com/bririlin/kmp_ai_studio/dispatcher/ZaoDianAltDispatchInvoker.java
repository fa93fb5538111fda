/*
 * Adapts ZaoDianDispatcherManager.handleAltRequest to Invocable, casting the untyped argument to
 * DispatchRequest and returning the handler's result.
 */
package com.bririlin.kmp_ai_studio.dispatcher;

import functional.Invocable;

public final class ZaoDianAltDispatchInvoker implements Invocable {
    @Override // functional.Invocable
    public final Object invoke(Object request) {
        return ZaoDianDispatcherManager.handleAltRequest((DispatchRequest) request);
    }
}
