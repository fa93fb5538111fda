/*
 * Holds one content widget per item that has a widget, created through WelleVexHelper by the
 * item's label, and shows one at a time by visibility. Items with no widget are skipped, so widget
 * indexes can differ from item positions; tabItemPositions maps each widget index back to its
 * item. getCurrentItem, getTabView and setCurrentItem work in widget indexes, getItem in item
 * positions.
 */
package com.talvovex.wellevex2.tab;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.talvovex.wellevex2.WelleVexHelper;
import app.lookup.ActionHandler;
import search.aipicvideo.MellaZoVideoItem;

import java.util.ArrayList;
import java.util.List;

public class WelleVex2PanelTabPager extends FrameLayout {

    // 存储所有的Tab对应的View
    private List<WelleVex2AbsTabWidget> tabViews = new ArrayList<>();

    // Item position for each widget in tabViews
    private List<Integer> tabItemPositions = new ArrayList<>();

    /**
     * Holds the list as given, with no copy; null after setItems(null).
     */
    private List<MellaZoVideoItem> items = new ArrayList<>();

    private FrameLayout container;

    private Context context;

    private ActionHandler host;

    public WelleVex2PanelTabPager(Context context, ActionHandler host) {
        super(context);
        this.context = context;
        this.host = host;

        container = new FrameLayout(getContext());
        addView(container, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    public MellaZoVideoItem getItem(int position) {
        if (position >= 0 && position < items.size()) {
            return items.get(position);
        }
        return null;
    }

    public WelleVex2AbsTabWidget getTabView(int position) {
        if (position >= 0 && position < tabViews.size()) {
            return tabViews.get(position);
        }
        return null;
    }

    /**
     * Clears the widgets, the index map and the child views before building, so the three stay in
     * step.
     */
    public void setItems(List<MellaZoVideoItem> items) {
        tabViews.clear();
        tabItemPositions.clear();
        container.removeAllViews();
        this.items = items;

        if (items == null) {
            return;
        }
        final int size = items.size();

        for (int i = 0; i < size; i++) {
            MellaZoVideoItem item = items.get(i);
            final String srid = item.getLabel();

            final WelleVex2AbsTabWidget tabView =
                    WelleVexHelper.createTabWidget(context, host, srid);

            // No widget for this label: the item gets no entry in tabViews or tabItemPositions.
            if (tabView == null) {
                continue;
            }

            tabViews.add(tabView);
            tabItemPositions.add(i);
            tabView.bind(i, item);

            // Visibility checks the item index, not the widget index, so if item 0 has no widget
            // then none is visible at first and getCurrentItem falls back to 0.
            tabView.setVisibility(i == 0 ? View.VISIBLE : View.GONE);
            container.addView(tabView, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        }
    }

    public List<WelleVex2AbsTabWidget> getAllTabViews() {
        return tabViews;
    }

    /**
     * Widget index of the first visible widget, 0 when none is visible or the list is empty.
     */
    public int getCurrentItem() {
        for (int i = 0 ; i < tabViews.size(); i++) {
            if (tabViews.get(i).getVisibility() == View.VISIBLE) {
                return i;
            }
        }
        return 0;
    }

    public WelleVex2AbsTabWidget getCurrentTab() {
        return getTabView(getCurrentItem());
    }

    public MellaZoVideoItem getCurrentTabItemData() {
        int current = getCurrentItem();
        if (current < 0 || current >= tabItemPositions.size()) {
            return null;
        }
        // Maps the widget index to the item position: with items A, B, C where B has no widget,
        // widgets are [A, C], positions [0, 2], and current 1 gives item C.
        return getItem(tabItemPositions.get(current));
    }

    public List<MellaZoVideoItem> getItems() {
        return items;
    }

    /**
     * Takes a widget index; every other widget is hidden, and an out-of-range value hides them
     * all.
     */
    public void setCurrentItem(final int position) {
        for (int i = 0 ; i < tabViews.size(); i++) {
            tabViews.get(i).setVisibility(i == position ? VISIBLE : GONE);
        }
    }

}
