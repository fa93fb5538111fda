package com.alrivik.feature.setting.view.settingview.common;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alrivik.feature.setting.view.item.SettingItemView2;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import app.settings.SettingItemData;
import app.settings.SettingItemListBuilder;
import app.settings.SettingItemProvider;
import settingview.SettingContentView;

/**
 * The list body of the setting windows that are built from setting item data: {@link #setData}
 * builds the rows (values and states from the provider), {@link #refresh} reloads them from the
 * provider, and a click on an enabled row goes to the callback with the row's key and value.
 */
public class CommonView implements SettingContentView {

    private final AdapterItemView listView;
    private final SettingItemListBuilder builder;
    private final RowAdapter adapter = new RowAdapter();
    private SettingViewCallback callback;

    public CommonView(Context context, SettingItemProvider provider) {
        builder = new SettingItemListBuilder(context, provider);
        listView = new AdapterItemView(context);
        listView.setAdapter(adapter);
    }

    @Override
    public void setSettingViewCallback(SettingViewCallback callback) {
        this.callback = callback;
    }

    /** Builds one row per item; null shows no rows. */
    public void setData(List<SettingItemData> data) {
        builder.buildItems(data != null ? data : new ArrayList<>());
        adapter.setRows(builder.getItems());
    }

    @Override
    public void setAdapter(SettingItemListBuilder itemListBuilder) {
        adapter.setRows(itemListBuilder != null ? itemListBuilder.getItems() : null);
    }

    /** Reloads the rows' values, states and visibility from the provider. */
    public void refresh() {
        builder.refreshValues();
        builder.refreshStatus();
        builder.refreshVisibility();
        adapter.notifyDataSetChanged();
    }

    public AdapterItemView getAbsAdapterItemView() {
        return listView;
    }

    @Override
    public View getSettingView() {
        return listView;
    }

    /** The list of rows, laid out one per line. */
    public static class AdapterItemView extends RecyclerView {

        private final GridLayoutManager gridLayoutManager;

        public AdapterItemView(Context context) {
            super(context);
            gridLayoutManager = new GridLayoutManager(context, 1);
            setLayoutManager(gridLayoutManager);
        }

        public LayoutManager getGridLayoutManager() {
            return gridLayoutManager;
        }
    }

    /**
     * Shows each row view itself as a list item. Every row object gets its own view type, so a
     * holder is never rebound to another row.
     */
    private final class RowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private final List<SettingItemView2> rows = new ArrayList<>();
        private final Map<SettingItemView2, Integer> viewTypes = new IdentityHashMap<>();
        private final SparseArray<SettingItemView2> rowsByType = new SparseArray<>();
        private int nextViewType;

        void setRows(List<SettingItemView2> items) {
            rows.clear();
            if (items != null) {
                rows.addAll(items);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getItemViewType(int position) {
            SettingItemView2 row = rows.get(position);
            Integer type = viewTypes.get(row);
            if (type == null) {
                type = nextViewType++;
                viewTypes.put(row, type);
                rowsByType.put(type, row);
            }
            return type;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            final SettingItemView2 row = rowsByType.get(viewType);
            ViewGroup oldParent = (ViewGroup) row.getParent();
            if (oldParent != null) {
                oldParent.removeView(row);
            }
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            row.setOnClickListener(v -> {
                if (callback != null && row.getStatus()) {
                    row.onRowClicked();
                    callback.onSettingItemViewClick(row, row.getKey(), row.getValue());
                }
            });
            return new RecyclerView.ViewHolder(row) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        }

        @Override
        public int getItemCount() {
            return rows.size();
        }
    }
}
