/*
 * Feeds a grid from its own copy of the items. getView builds a new icon-and-title view on every
 * call and ignores convertView, so spacing, theme and selection changes all show after
 * notifyDataSetChanged. Selected items tint both icon and title; disabled items are faded and
 * disabled. Each item's id is used as its adapter id.
 */
package com.alrivik.feature.video.player.view.grid;

import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrivik.ui.resource.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The grid of switchable player functions (an icon and a title, marked when on). Each item view
 * carries its item as tag.
 */
public class GridSelectorAdapter extends BaseAdapter {

    /** One function of the grid. */
    public static class GridSelectorItem {
        public int id;
        public String iconName;
        public String title;
        public boolean selected;
        /**
         * Defaults to true, so an item is enabled unless a caller turns it off.
         */
        public boolean enabled = true;
    }

    private static final int COLOR_SELECTED = 0xFF0D53FF;

    /**
     * When true the normal title colour is dark, otherwise white.
     */
    private final boolean lightTheme;
    private final boolean compact;
    private final List<GridSelectorItem> items = new ArrayList<>();
    /**
     * A value of 0 or less makes the icon wrap its drawable.
     */
    private int iconSize;
    private int textTopMargin;
    private int itemPadding;

    public GridSelectorAdapter(boolean lightTheme, boolean compact) {
        this.lightTheme = lightTheme;
        this.compact = compact;
    }

    /** The icon size, the space above the title and the padding of an item, in px. */
    public void setSpacing(int iconSize, int textTopMargin, int itemPadding) {
        this.iconSize = iconSize;
        this.textTopMargin = textTopMargin;
        this.itemPadding = itemPadding;
        // The spacing is read in getView, so the notify rebuilds views that are already shown.
        notifyDataSetChanged();
    }

    public void setItems(List<GridSelectorItem> list) {
        // Copies references only; changing selected on a shared item and then notifying shows the
        // change without calling setItems again.
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public GridSelectorItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The int id is widened to long; items with equal ids get equal adapter ids.
        return items.get(position).id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is never reused, so each call allocates a new view tree.
        LinearLayout view = new LinearLayout(parent.getContext());
        view.setOrientation(LinearLayout.VERTICAL);
        view.setGravity(Gravity.CENTER_HORIZONTAL);
        view.setPadding(itemPadding, itemPadding, itemPadding, itemPadding);
        GridSelectorItem item = items.get(position);
        ImageView icon = new ImageView(parent.getContext());
        // A null or empty name leaves the icon without a drawable.
        if (!TextUtils.isEmpty(item.iconName)) {
            icon.setImageDrawable(ResourceUtil.getDrawable(item.iconName));
        }
        // Example: iconSize 0 gives WRAP_CONTENT for both sides; 96 gives a 96x96 px icon.
        int size = iconSize > 0 ? iconSize : ViewGroup.LayoutParams.WRAP_CONTENT;
        view.addView(icon, new LinearLayout.LayoutParams(size, size));
        TextView title = new TextView(parent.getContext());
        title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, compact ? 11 : 12);
        title.setGravity(Gravity.CENTER);
        title.setText(item.title);
        int normal = lightTheme ? 0xFF222222 : 0xFFFFFFFF;
        title.setTextColor(item.selected ? COLOR_SELECTED : normal);
        if (item.selected) {
            // Every view is new, so only selected items get the tint and no leftover filter needs
            // clearing.
            icon.setColorFilter(COLOR_SELECTED);
        }
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.topMargin = textTopMargin;
        view.addView(title, lp);
        // Only the container is disabled; the 0.3 alpha is what shows the disabled state.
        view.setEnabled(item.enabled);
        view.setAlpha(item.enabled ? 1f : 0.3f);
        // Click handlers read the item back from the view's tag.
        view.setTag(item);
        return view;
    }
}
