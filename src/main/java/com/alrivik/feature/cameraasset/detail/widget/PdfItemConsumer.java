/*
 * Adapts a Kotlin one-argument function to Consumer2 for the PDF item view. Each accepted object
 * goes straight to the function, and its result is ignored.
 */
package com.alrivik.feature.cameraasset.detail.widget;

import functional.Consumer2;
import kotlin.jvm.functions.Function1;

public final class PdfItemConsumer implements Consumer2 {
    private final Function1 callback;

    public PdfItemConsumer(Function1 callback) {
        this.callback = callback;
    }

    @Override
    public final void accept(Object object) {
        int defaultValue = AssetPdfItemView.DEFAULT_VALUE;
        this.callback.invoke(object);
    }
}
