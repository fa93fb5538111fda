/*
 * Single-argument callback that casts its argument to Float and maps it with DimensionMapping.map
 * using the Context captured at construction.
 */
package com.alrivik.chat_native.contentview.markdown.card.ui.aitrack.card.track;

import android.content.Context;

import functional.Callback2;

public final class FloatToDimensionMapper implements Callback2 {
    public final Context context;

    public FloatToDimensionMapper(Context context) {
        this.context = context;
    }

    @Override
    public final Object invoke(Object value) {
        return DimensionMapping.map(this.context, (Float) value);
    }
}
