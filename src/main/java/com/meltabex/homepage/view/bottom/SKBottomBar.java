package com.meltabex.homepage.view.bottom;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import bottombar.BottomBar;
import bottombar.BottomBarItem;
import bottombar.BottomBarListener;
import dimen.DimenUtils;

/**
 * The scan home window's bottom bar: one SKBottomBarItemView per item, of equal width. A click
 * on another tab reports onItemClick, a click or double tap on the selected tab onItemReselect, a
 * long press onItemLongClick. Selection itself follows selectItem (the window calls it when the
 * page changes).
 */
public class SKBottomBar extends LinearLayout implements BottomBar {

    private final List<SKBottomBarItemView> itemViews = new ArrayList<>();
    private final List<BottomBarItem> items = new ArrayList<>();
    @Nullable
    private BottomBarListener listener;
    private int selectedIndex = -1;

    public SKBottomBar(@NonNull Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(Color.WHITE);
        setMinimumHeight(DimenUtils.dpToPx(56));
    }

    public void setListener(@Nullable BottomBarListener listener) {
        this.listener = listener;
    }

    /** Replaces the tabs; the previous selection is kept when its index still exists. */
    public void setItems(List<BottomBarItem> barItems, boolean animate) {
        removeAllViews();
        itemViews.clear();
        items.clear();
        if (barItems != null) {
            items.addAll(barItems);
        }
        for (int i = 0; i < items.size(); i++) {
            final int position = i;
            final BottomBarItem item = items.get(i);
            SKBottomBarItemView itemView = new SKBottomBarItemView(getContext());
            itemView.setupUI(item);
            itemView.setOnClickListener(v -> onItemClicked(position, item));
            itemView.setOnLongClickListener(v -> {
                if (listener != null) {
                    listener.onItemLongClick(position, item);
                }
                return listener != null;
            });
            itemView.setDoubleClickListener(new BottomBarItemClick(this, position, item));
            itemViews.add(itemView);
            addView(itemView, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
        int selected = selectedIndex;
        selectedIndex = -1;
        if (selected >= 0 && selected < itemViews.size()) {
            selectItem(selected);
        }
    }

    private void onItemClicked(int position, BottomBarItem item) {
        if (listener == null) {
            return;
        }
        if (position == selectedIndex) {
            listener.onItemReselect(position, item);
        } else {
            listener.onItemClick(position, item);
        }
    }

    /** A double tap on a tab: reported as a reselection when it is the selected tab. */
    public static void handleDoubleClick(SKBottomBar bar, int position, BottomBarItem item) {
        if (bar.listener != null && position == bar.selectedIndex) {
            bar.listener.onItemReselect(position, item);
        }
    }

    public void selectItem(int index) {
        if (index == selectedIndex || index < 0 || index >= itemViews.size()) {
            return;
        }
        selectedIndex = index;
        for (int i = 0; i < itemViews.size(); i++) {
            itemViews.get(i).setSelected(i == index);
        }
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    @Override
    public List<SKBottomBarItemView> getItemViews() {
        return itemViews;
    }
}
