/*
 * Shows a PaperActionItemView when the observed value is a (cache id, count) pair with a positive
 * count. It then sets the count as the bottom text and the id as the cache id.
 */
package com.alrivik.feature.study.main.ai;

import android.util.Pair;
import android.view.View;

import androidx.lifecycle.Observer;

import com.alrivik.feature.study.home.view.PaperActionItemView;

public final class PaperBadgeObserver implements Observer {
    public final PaperActionItemView itemView;

    public PaperBadgeObserver(PaperActionItemView itemView) {
        this.itemView = itemView;
    }

    @Override
    public final void onChanged(Object obj) {
        Pair pair = (Pair) obj;
        // Show the item only when the count is positive
        if (pair != null && ((Integer) pair.second).intValue() > 0) {
            PaperActionItemView itemView = this.itemView;
            itemView.setVisibility(View.VISIBLE);
            itemView.setBottomText(String.valueOf(pair.second));
            itemView.setCacheId((String) pair.first);
        }
    }
}
