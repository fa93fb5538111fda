/*
 * Span size lookup for a GridLayoutManager in which a caller-supplied predicate on the adapter
 * position decides which items stretch across the whole row.
 */
package com.alrivik.feature.player.ui.layers;

import androidx.recyclerview.widget.GridLayoutManager;

import functional.Callback2;

public final class GridSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    final Callback2<? super Integer, Boolean> predicate;
    final GridLayoutManager manager;

    GridSpanSizeLookup(Callback2<? super Integer, Boolean> predicate, GridLayoutManager gridLayoutManager) {
        this.predicate = predicate;
        this.manager = gridLayoutManager;
    }

    // Items matching the predicate take the full row, all others a single span.
    @Override
    public int getSpanSize(int position) {
        // The span count is read from the manager on every call, so with 3 spans a position the
        // predicate accepts gets 3 and any other gets 1; a later span count change applies at
        // once.
        return this.predicate.invoke(Integer.valueOf(position)).booleanValue() ? this.manager.getSpanCount() : 1;
    }
}
