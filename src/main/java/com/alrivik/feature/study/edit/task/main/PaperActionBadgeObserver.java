/*
 * Shows a PaperActionItemView as a badge when LiveData delivers a Pair whose second value is a
 * positive count. The count becomes the bottom text and the first value becomes the cache id.
 */
package com.alrivik.feature.study.edit.task.main;

import android.util.Pair;
import android.view.View;

import androidx.lifecycle.Observer;

import com.alrivik.feature.study.home.view.PaperActionItemView;

public final class PaperActionBadgeObserver implements Observer {

    public final PaperActionItemView itemView;

    public PaperActionBadgeObserver(PaperActionItemView paperActionItemView) {
        this.itemView = paperActionItemView;
    }

    @Override
    public final void onChanged(Object obj) {
        Pair pair = (Pair) obj;
        // A null pair or a count of zero or less leaves the view as it is rather than hiding it,
        // so a badge that was shown stays visible.
        if (pair != null && ((Integer) pair.second).intValue() > 0) {
            itemView.setVisibility(View.VISIBLE);
            itemView.setBottomText(String.valueOf(pair.second));
            itemView.setCacheId((String) pair.first);
        }
    }
}
