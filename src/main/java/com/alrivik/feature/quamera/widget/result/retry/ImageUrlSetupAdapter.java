/*
 * Two-argument function that casts its inputs to an ImageView and a String and returns the
 * helper's loadThumbnail result.
 */
package com.alrivik.feature.quamera.widget.result.retry;

import android.widget.ImageView;

import app.function.Function2;

public final class ImageUrlSetupAdapter implements Function2 {
    @Override // app.function.Function2
    public final Object invoke(Object obj, Object obj2) {
        return MellaZoResultAdapterHelper.loadThumbnail((ImageView) obj, (String) obj2);
    }
}
