/*
 * Backs the toolbar menu style picker's grid. setData copies the given style cards into the
 * adapter's own list, setSelectedIndex stores the card to mark, and both make the grid redraw.
 * getView takes over a recycled view only when it is a ToolbarMenuSettingGridItemView, binds the
 * style's map to it and marks the card whose position equals the stored index.
 */
package com.alrivik.feature.usercenter.setting;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Grid adapter of the toolbar menu style picker: one ToolbarMenuSettingGridItemView per style, with
 * the card at the selected index marked.
 */
class ToolbarMenuSettingAdapter extends BaseAdapter {
    private final List<Map<String, String>> data = new ArrayList<>();
    /**
     * -1, or any index outside the data, matches no card, so none is marked until a valid index is
     * set.
     */
    private int selectedIndex = -1;

    public void setData(List<Map<String, String>> items) {
        data.clear();
        // Passing null empties the grid instead of failing.
        if (items != null) {
            data.addAll(items);
        }
        notifyDataSetChanged();
    }

    public void setSelectedIndex(int index) {
        selectedIndex = index;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Map<String, String> getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ToolbarMenuSettingGridItemView itemView = convertView instanceof ToolbarMenuSettingGridItemView
                ? (ToolbarMenuSettingGridItemView) convertView
                : new ToolbarMenuSettingGridItemView(parent.getContext());
        itemView.bind(getItem(position));
        itemView.setSelected(position == selectedIndex);
        return itemView;
    }
}
