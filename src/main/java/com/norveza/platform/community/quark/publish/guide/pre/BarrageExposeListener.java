/*
 * Marks barrage text items as exposed when their view is reported visible; only the item list is
 * kept, and the card view and int passed to the constructor are not stored.
 */
package com.norveza.platform.community.quark.publish.guide.pre;

import android.view.View;

import java.util.List;

import org.jetbrains.annotations.Nullable;

import exposure.ExposureListener;

public final class BarrageExposeListener implements ExposureListener {
    final List items;

    BarrageExposeListener(BarrageCardView cardView, int i, List items) {
        this.items = items;
    }

    @Override
    public void onExposed(@Nullable View view, boolean isExposed, int i) {
        List items = this.items;
        // Positions wrap by modulo, so position 7 in a list of 5 maps to item 2; the list must be
        // non-empty and hold BarrageTextInfo items.
        BarrageTextInfo info = (BarrageTextInfo) items.get(i % items.size());
        if (isExposed && !info.getHasExposed()) {
            info.setHasExposed(true);
        }
    }

    @Override
    public void onVisibilityChanged(@Nullable View view, boolean isExposed, int i) {

    }

}
