/*
 * Adapts a two-argument Function2 call to ImageGridAdapter.handleIndexPair, using the adapter and
 * list captured at construction.
 */
package com.alrivik.feature.study.imagepicker;

import java.util.List;

import app.function.Function2;

public final class IndexPairCallback implements Function2 {
    public final ImageGridAdapter owner;
    public final List items;

    public IndexPairCallback(ImageGridAdapter imageGridAdapter, List list) {
        this.owner = imageGridAdapter;
        this.items = list;
    }

    @Override
    public final Object invoke(Object first, Object second) {
        // Both arguments are cast to Integer, so any other type throws ClassCastException; a null
        // passes through unchanged.
        Integer firstIndex = (Integer) first;
        Integer secondIndex = (Integer) second;
        ImageGridAdapter.handleIndexPair(this.owner, this.items, firstIndex, secondIndex);
        // The handler produces no value, so null is returned as the function result.
        return null;
    }
}
