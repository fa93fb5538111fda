/*
 * Shows a horizontal row of recently used filters, bottom-aligned with fixed margins and the
 * NORMAL item spacing. The row reuses FilterListAdapter. It keeps the list, listener and selected
 * item on the view, so every adapter built by updateAdapter is given them again. The adapter gets
 * no host, so selecting a row never shows pop tips.
 */
package com.alrivik.feature.study.edit.view.filter;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alrivik.feature.study.edit.CyleRioContext;

import java.util.ArrayList;
import java.util.List;

import util.DimenUtil;

public class RecentlyUsedFilterListView extends FrameLayout {
    private final CyleRioContext editContext;
    private RecyclerView recyclerView;
    @Nullable
    private FilterListAdapter adapter;
    @Nullable
    private List<FilterItem> data;
    private FilterItemListener listener;
    @Nullable
    private FilterItem selectedItem;

    public RecentlyUsedFilterListView(@NonNull Context context, CyleRioContext editContext) {
        super(context);
        this.editContext = editContext;
        recyclerView = new RecyclerView(context);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = DimenUtil.dp(42);
        FilterListView.ItemSpacingDecoration decoration = new FilterListView.ItemSpacingDecoration();
        decoration.setViewStyle(FilterListView.ViewStyle.NORMAL);
        recyclerView.addItemDecoration(decoration);
        layoutParams.bottomMargin = DimenUtil.dp(8);
        layoutParams.gravity = Gravity.BOTTOM;
        addView(recyclerView, layoutParams);
    }

    /**
     * A null or empty list detaches the adapter and drops it, so later selectItem calls return
     * false. Otherwise a new adapter is built on a copy of the list, with first-item highlight off
     * and the stored listener and selection applied before it is attached.
     */
    void updateAdapter(List<FilterItem> list) {
        data = list;
        RecyclerView recyclerView = this.recyclerView;
        if (list == null || list.size() == 0) {
            recyclerView.setAdapter(null);
            this.adapter = null;
            return;
        }
        FilterListAdapter adapter = new FilterListAdapter(new ArrayList<>(list), editContext, null);
        adapter.setFirstItemHighlight(false);
        adapter.setItemListener(listener);
        adapter.selectItem(selectedItem);
        recyclerView.setAdapter(adapter);
        this.adapter = adapter;
    }

    public boolean selectItem(FilterItem item) {
        if (item == null || data == null) {
            return false;
        }
        // Reselecting the item already held returns false without touching the adapter.
        if (selectedItem == item) {
            return false;
        }
        boolean result = false;
        if (adapter != null) {
            result = adapter.selectItem(item);
        }
        // When the adapter is missing or the item is not in its list, the stored selection is
        // cleared; in the second case, the adapter's own selection is cleared too.
        if (result) {
            selectedItem = item;
        } else {
            selectedItem = null;
        }
        return result;
    }

    @Nullable
    public List<FilterItem> getData() {
        return data;
    }

    public void setEditable(boolean editable) {
        FilterListAdapter adapter = this.adapter;
        if (adapter != null) {
            // Only toggles row click-ability through the adapter; with no adapter the call has no
            // effect.
            adapter.setEditable2(editable);
        }
    }

    public void setListener(FilterItemListener listener) {
        this.listener = listener;
        FilterListAdapter adapter = this.adapter;
        if (adapter != null) {
            adapter.setItemListener(listener);
        }
    }
}
