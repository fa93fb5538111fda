/*
 * Adapts a Kotlin one-argument function to the Consumer2 interface. Each accepted object is passed
 * straight to the function, and its return value is dropped.
 */
package com.alrivik.feature.cameraasset.detail.widget;

import functional.Consumer2;
import kotlin.jvm.functions.Function1;

public final class GridItemConsumer implements Consumer2 {
    private final Function1 callback;

    public GridItemConsumer(Function1 callback) {
        this.callback = callback;
    }

    @Override
    public final void accept(Object object) {
        int defaultValue = AssetGridItemView.DEFAULT_VALUE;
        this.callback.invoke(object);
    }
}
