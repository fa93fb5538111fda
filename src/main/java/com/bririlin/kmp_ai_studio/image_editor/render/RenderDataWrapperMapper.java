/*
 * Adapts RenderDataWrapper.fromResponse into a one-argument function, so an AiHttpResponse passed
 * to invoke comes back as a RenderDataWrapper.
 */
package com.bririlin.kmp_ai_studio.image_editor.render;

import com.bririlin.kmp_ai_studio.http.data.AiHttpResponse;

import app.function.Function1;

public final class RenderDataWrapperMapper implements Function1 {
    @Override // app.function.Function1
    public final Object invoke(Object value) {
        // The cast throws ClassCastException if the value is not an AiHttpResponse.
        return RenderDataWrapper.fromResponse((AiHttpResponse) value);
    }
}
