/*
 * Wraps AiTrackSortUtil.compare as a two-argument function; both arguments must be AiTrackSortItem
 * or the casts throw.
 */
package com.alrivik.chat_native.contentview.markdown.card.ui.aitrack.card;

import app.function.Function2;

public final class AiTrackSortInvoker implements Function2 {
    @Override // app.function.Function2
    public final Object invoke(Object obj, Object obj2) {
        return AiTrackSortUtil.compare((AiTrackSortItem) obj, (AiTrackSortItem) obj2);
    }
}
