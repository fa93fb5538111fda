/*
 * Adapts AiTrackPage.loadItems to a four-argument function by casting the arguments in order to
 * Boolean, String, AiTrackQuery and AiTrackResult; a null first argument throws on unboxing.
 */
package com.alrivik.chat_native.contentview.markdown.card.ui.aitrack.card.track;

import app.function.Function4;

import com.bririlin.qc.service.aitrack.AiTrackQuery;
import com.bririlin.qc.service.aitrack.AiTrackResult;

public final class AiTrackQuadInvoker implements Function4 {
    @Override // app.function.Function4
    public final Object invoke(Object obj, Object obj2, Object obj3, Object obj4) {
        return AiTrackPageHost.AiTrackPage.loadItems(((Boolean) obj).booleanValue(), (String) obj2, (AiTrackQuery) obj3, (AiTrackResult) obj4);
    }
}
