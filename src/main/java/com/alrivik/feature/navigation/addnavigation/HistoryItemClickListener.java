/*
 * Click listener for one history row. It captures the adapter, the HistoryItem and the row's view
 * holder when created. On click it passes the adapter's presenter, that item and the holder's
 * actionView to HistoryNavigationPresenter.handleItemClick.
 */
package com.alrivik.feature.navigation.addnavigation;

import android.view.View;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.feature.bookmarkhis.history.model.HistoryItem;

public class HistoryItemClickListener implements View.OnClickListener {
    private static transient ISurgeon $surgeonFlag;
    final HistoryNavigationPresenter.HistoryNavigationAdapter adapter;
    final HistoryNavigationPresenter.HistoryNavigationAdapter.ViewHolder holder;
    final HistoryItem item;

    HistoryItemClickListener(HistoryNavigationPresenter.HistoryNavigationAdapter historyNavigationAdapter, HistoryItem historyItem, HistoryNavigationPresenter.HistoryNavigationAdapter.ViewHolder viewHolder) {
        this.adapter = historyNavigationAdapter;
        this.item = historyItem;
        this.holder = viewHolder;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        if (InstrumentAPI.support($surgeonFlag, "1")) {
            $surgeonFlag.surgeon$dispatch("1", new Object[]{this, view});
        } else {
            // actionView is read from the holder at click time, whereas the item is fixed when the
            // listener is built.
            HistoryNavigationPresenter.handleItemClick(this.adapter.presenter, this.item, this.holder.actionView);
        }
    }
}
