/*
 * Adapts a one-argument Function1 call to ImageGridAdapter.handleListResult. The adapter and the
 * position are fixed at construction, and the result is supplied at call time.
 */
package com.alrivik.feature.study.imagepicker;

import java.util.List;

import app.function.Function1;

public final class ListResultCallback implements Function1 {
    public final ImageGridAdapter owner;
    public final int position;

    public ListResultCallback(ImageGridAdapter imageGridAdapter, int position) {
        this.owner = imageGridAdapter;
        this.position = position;
    }

    @Override
    public final Object invoke(Object result) {
        // The result must be a List, or the cast throws ClassCastException.
        List list = (List) result;
        ImageGridAdapter.handleListResult(this.owner, this.position, list);
        return null;
    }
}
