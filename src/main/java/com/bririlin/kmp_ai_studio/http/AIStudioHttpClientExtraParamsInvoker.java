/*
 * Adapts AIStudioHttpClient.transformExtraParams to Invocable, casting the untyped argument to Map
 * and returning the transformed result.
 */
package com.bririlin.kmp_ai_studio.http;

import functional.Invocable;

import java.util.Map;

public final class AIStudioHttpClientExtraParamsInvoker implements Invocable {
    @Override // functional.Invocable
    public final Object invoke(Object params) {
        return AIStudioHttpClient.transformExtraParams((Map) params);
    }
}
