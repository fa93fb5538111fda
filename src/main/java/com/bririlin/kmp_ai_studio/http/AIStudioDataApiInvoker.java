/*
 * Adapts AIStudioDataAPI.configureJson to Invocable; any argument that is not a JsonBuilder fails
 * the cast with ClassCastException.
 */
package com.bririlin.kmp_ai_studio.http;

import functional.Invocable;

import kotlinx.serialization.json.JsonBuilder;

public final class AIStudioDataApiInvoker implements Invocable {
    @Override // functional.Invocable
    public final Object invoke(Object builder) {
        return AIStudioDataAPI.configureJson((JsonBuilder) builder);
    }
}
