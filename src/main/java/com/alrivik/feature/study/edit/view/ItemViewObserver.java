/*
 * Observer that refreshes an item view's badge whenever the observed value changes.
 */
package com.alrivik.feature.study.edit.view;

import androidx.lifecycle.Observer;

import com.alrivik.feature.study.edit.view.filter.FilterItem;

public class ItemViewObserver implements Observer {

    final Level2BottomPanel.ItemView itemView;

    ItemViewObserver(Level2BottomPanel.ItemView itemView) {
        this.itemView = itemView;
    }

    /**
     * The raw Observer type delivers Object, so any value that is not a FilterItem throws
     * ClassCastException at the cast.
     */
    @Override
    public void onChanged(Object filterItem) {
        Level2BottomPanel.ItemView.updateBadge(itemView, (FilterItem) filterItem);
    }
}
