/*
 * Adapts ZaoDianDispatcherManager.handleCreateRequest to Invocable, casting the untyped argument
 * to DispatchRequest and returning its result.
 */
package com.bririlin.kmp_ai_studio.dispatcher;

import functional.Invocable;

public final class ZaoDianCreateDispatchInvoker implements Invocable {
    @Override // functional.Invocable
    public final Object invoke(Object request) {
        return ZaoDianDispatcherManager.handleCreateRequest((DispatchRequest) request);
    }
}
