/*
 * Shows a horizontal strip of group names built from a filter list, and tracks which group is
 * selected. setFilterList runs FilterGrouper over the items and attaches a new GroupNameAdapter
 * only when more than one group results. The listener, highlight and clickable flags are kept on
 * the view, so they can be set before the adapter exists and are pushed into each new adapter.
 * Selecting a filter item highlights the group that holds it. Tapping a group name reports the
 * group to the SelectListener.
 */
package com.alrivik.feature.study.edit.view.filter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import util.DimenUtil;

/**
 * 图层菜单选择列表
 * 1.根据选中项高亮其所在的分组；
 * <br>
 * 2.处理点击事件（SelectListener）；
 */
public class FilterSelectLayerView extends FrameLayout {
    private final RecyclerView recyclerView;
    private final FilterGrouper grouper;
    private GroupNameAdapter adapter;

    private SelectListener listener;
    /**
     * True only after the last setFilterList produced an attached adapter with two or more groups.
     */
    private boolean hasGroups = false;
    /**
     * Controls whether the selected group is drawn highlighted; changed through updateEditable.
     */
    private boolean editable = true;
    /**
     * Controls whether group names react to taps; changed through setEditable.
     */
    private boolean clickable = true;

    public FilterSelectLayerView(Context context) {
        super(context);
        recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        grouper = new FilterGrouper();
        addView(recyclerView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public boolean hasGroups() {
        return hasGroups;
    }

    /**
     * 更新数据：过滤隐藏的、分组，分组多于一个时展示菜单
     */
    public boolean setFilterList(List<FilterItem> list) {
        // Cleared first, so every early return leaves hasGroups false.
        hasGroups = false;
        if (list == null || list.isEmpty()) {
            return false;
        }

        List<FilterGroup> groups = new ArrayList<>();
        grouper.groupItems(list, groups);

        // With a single group the strip would offer no choice, so no new adapter is created and
        // false is returned.
        if (groups.size() <= 1) {
            // 一个菜单 就不展示了
            return false;
        }

        adapter = new GroupNameAdapter(groups);
        recyclerView.setAdapter(adapter);
        adapter.setListener2(listener);
        adapter.setHighlightSelected(editable);
        adapter.setClickable(clickable);
        hasGroups = true;
        return true;
    }

    /**
     * Only changes click-ability; highlighting is governed separately by updateEditable.
     */
    public void setEditable(boolean editable) {
        this.clickable = editable;
        GroupNameAdapter adapter = this.adapter;
        if (adapter != null) {
            adapter.setClickable(editable);
        }
    }

    public void selectItemFromPanel(FilterItem item) {
        selectGroupContaining(item);
    }

    public void selectItem(FilterItem item) {
        selectGroupContaining(item);
    }

    /**
     * Items are compared by identity. If no group holds the item, target stays null, indexOf(null)
     * gives -1, and the group selection is cleared.
     */
    private void selectGroupContaining(FilterItem item) {
        GroupNameAdapter adapter = this.adapter;
        if (adapter == null) {
            return;
        }
        FilterGroup target = null;
        for (FilterGroup group : adapter.getGroups()) {
            for (FilterItem that : group.items) {
                if (that == item) {
                    target = group;
                    break;
                }
            }
        }
        adapter.selectGroup(target);
    }

    public void refresh() {
        RecyclerView.Adapter adapter = this.adapter;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void selectGroup(FilterGroup group) {
        GroupNameAdapter adapter = this.adapter;
        if (adapter == null) {
            return;
        }
        adapter.selectGroup(group);
    }

    public void setListener(SelectListener listener) {
        this.listener = listener;
        GroupNameAdapter adapter = this.adapter;
        if (adapter != null) {
            adapter.setListener2(listener);
        }
    }

    /**
     * Returns true only when the highlight flag changed and a selected row was rebound to show it;
     * with no adapter or no selection, the flag is stored and false is returned.
     */
    public boolean updateEditable(boolean editable) {
        if (this.editable == editable) {
            return false;
        }
        this.editable = editable;
        GroupNameAdapter adapter = this.adapter;
        if (adapter != null) {
            adapter.setHighlightSelected(editable);
            int index = adapter.getSelectedIndex();
            if (index >= 0) {
                adapter.notifyItemChanged(index);
                return true;
            }
        }
        return false;
    }

    private static class GroupViewHolder extends RecyclerView.ViewHolder {

        public GroupViewHolder(View itemView) {
            super(itemView);
        }
    }

    public interface SelectListener {

        void onLayerSelected(FilterGroup group);
    }

    /**
     * Holds the group list, the selected position (-1 for none) and the flags that decide how each
     * name row is drawn.
     */
    public static class GroupNameAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final List<FilterGroup> groups;
        private int selectedIndex = -1;
        private SelectListener listener;
        private boolean clickable = true;
        private boolean highlightSelected = true;

        public GroupNameAdapter(List<FilterGroup> groups) {
            this.groups = groups;
        }

        public List<FilterGroup> getGroups() {
            return groups;
        }

        @Override
        public int getItemCount() {
            return groups.size();
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            TextView view = new TextView(parent.getContext());
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return new GroupViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            FilterGroup group = groups.get(position);
            int padding = DimenUtil.dp(10);
            TextView textView = (TextView) holder.itemView;
            textView.setPadding(padding, 0, padding, 0);
            textView.setTextSize(14);
            // A row is bold and dark only when it is selected and highlighting is on; otherwise it
            // uses the regular face and a lighter gray, so recycled rows are reset.
            textView.setTypeface(position == selectedIndex && highlightSelected ? Typeface.DEFAULT_BOLD : null);
            textView.setText(group.name);
            textView.setGravity(Gravity.CENTER);
            textView.setTextColor(position == selectedIndex && highlightSelected ? 0xFF222222 : 0xFF666666);
            textView.setOnClickListener(view -> {
                onGroupClick(this, group, view);
            });
            // Applied on every bind so a setClickable rebind reaches all visible rows.
            textView.setClickable(clickable);
        }

        /**
         * Hands the clicked group to the listener; without a listener the click does nothing.
         */
        public static void onGroupClick(GroupNameAdapter self, FilterGroup group, View v) {
            if (self.listener != null) {
                self.listener.onLayerSelected(group);
            }
        }

        public int getSelectedIndex() {
            return selectedIndex;
        }

        public void setListener2(SelectListener listener) {
            this.listener = listener;
        }

        /**
         * Does not rebind; updateEditable rebinds the selected row after calling this.
         */
        public void setHighlightSelected(boolean highlightSelected) {
            this.highlightSelected = highlightSelected;
        }

        public void setClickable(boolean clickable) {
            if (this.clickable == clickable) {
                return;
            }
            this.clickable = clickable;
            // Rebinds every row only when the value actually changes.
            notifyItemRangeChanged(0, getItemCount());
        }

        public void selectGroup(FilterGroup group) {
            int old = this.selectedIndex;
            int index = groups.indexOf(group);
            this.selectedIndex = index;
            // Reselecting the current group, or clearing an already empty selection, triggers no
            // rebind.
            if (old == index) {
                return;
            }
            if (old >= 0) {
                notifyItemChanged(old);
            }
            if (index >= 0) {
                notifyItemChanged(index);
            }
        }
    }

    public static class FilterGrouper {

        /**
         * Hidden items are skipped. The loop stops at the first visible item that lacks a group
         * key or name, so later items are left out. A group is built only from consecutive items
         * sharing a key; for keys A, A, B, A the result is A(2), B(1), A(1).
         */
        public void groupItems(List<FilterItem> list, List<FilterGroup> groups) {
            FilterGroup previousGroup = null;
            for (FilterItem item : list) {
                if (item.isHidden()) {
                    continue;
                }
                String key = item.getGroupKey();
                if (TextUtils.isEmpty(key) || TextUtils.isEmpty(item.getGroupName())) {
                    break;
                }
                if (previousGroup == null || !TextUtils.equals(item.getGroupKey(), previousGroup.key)) {
                    previousGroup = new FilterGroup(item.getGroupName(), item.getGroupKey());
                    groups.add(previousGroup);
                }
                previousGroup.items.add(item);
            }
        }
    }

    public static class FilterGroup {
        @NonNull
        public final String name;
        @NonNull
        public final String key;
        public final List<FilterItem> items;

        public FilterGroup(@NonNull String name, @NonNull String key) {
            this.name = name;
            this.key = key;
            items = new ArrayList<>();
        }
    }
}
