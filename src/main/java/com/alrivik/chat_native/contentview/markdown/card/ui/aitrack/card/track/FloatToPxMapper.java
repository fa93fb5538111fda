/*
 * Single-argument callback that casts its argument to Float and converts it with PxMapping.map,
 * using the captured Context.
 */
package com.alrivik.chat_native.contentview.markdown.card.ui.aitrack.card.track;

import android.content.Context;

import functional.Callback2;

public final class FloatToPxMapper implements Callback2 {
    public final Context context;

    public FloatToPxMapper(Context context) {
        this.context = context;
    }

    @Override
    public final Object invoke(Object value) {
        return PxMapping.map(this.context, (Float) value);
    }
}
