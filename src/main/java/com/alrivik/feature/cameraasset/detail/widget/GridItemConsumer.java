package com.alrivik.feature.cameraasset.detail.widget;

import functional.Consumer2;
import app.function.k_2;

/**
 * Forwards like PdfItemConsumer: each accepted object goes straight to the callback.
 */
public final class GridItemConsumer implements Consumer2 {
    private final k_2 callback;

    public GridItemConsumer(k_2 callback) {
        this.callback = callback;
    }

    @Override
    public final void accept(Object object) {
        int defaultValue = AssetGridItemView.DEFAULT_VALUE;
        this.callback.invoke(object);
    }
}
