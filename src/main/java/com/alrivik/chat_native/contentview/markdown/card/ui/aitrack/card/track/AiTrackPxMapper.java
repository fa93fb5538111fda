/*
 * Maps a Float to a px value through AiTrackPxConverter, using the context fixed at construction.
 */
package com.alrivik.chat_native.contentview.markdown.card.ui.aitrack.card.track;

import android.content.Context;

import app.function.Function1;

public final class AiTrackPxMapper implements Function1 {
    public final Context context;

    public AiTrackPxMapper(Context context) {
        this.context = context;
    }

    @Override // app.function.Function1
    public final Object invoke(Object obj) {
        // The argument is unboxed from Float, so null or any other type throws.
        return AiTrackPxConverter.toPx(this.context, ((Float) obj).floatValue());
    }
}
