package com.alrivik.chat_native.contentview.markdown.card.ui.aitrack.card;

import functional.BiFunction2;

/**
 * Two-argument function that casts both arguments to TrackEntry and lets TrackEntrySorter.compare
 * order them; any other type throws ClassCastException.
 */
public final class TrackItemComparator implements BiFunction2 {
    @Override
    public final Object invoke(Object o1, Object o2) {
        return TrackEntrySorter.compare((TrackEntry) o1, (TrackEntry) o2);
    }
}
