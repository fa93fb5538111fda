package com.talvovex.home;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvovex.home.tab.HomeCategory;
import com.alrivik.ui.resource.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The tab bar at the bottom of the AI studio home: one tab per home category, the selected one
 * highlighted. A tap on another tab selects it and tells the listener; a tap on the selected tab
 * is reported as a click. The listener also hears when the bar is shown or hidden.
 */
public class ASHomeBottomBar extends LinearLayout {

    /** Hears of the bar's taps, selections and visibility. */
    public interface TabSelectedListener {
        void onTabClicked(int pos);

        void onTabSelected(int pos);

        void onTabBarStateChanged(boolean show);
    }

    private final ASHomeOpenParams openParams;
    private final List<HomeCategory> items = new ArrayList<>();
    private final List<TextView> tabViews = new ArrayList<>();
    private TabSelectedListener listener;
    private int currentItem;

    public ASHomeBottomBar(Context context, ASHomeOpenParams openParams) {
        super(context);
        this.openParams = openParams;
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    public void setTabSelectedListener(TabSelectedListener listener) {
        this.listener = listener;
    }

    /** Builds one tab per category, in order; the first is selected until another is. */
    public void bind(List<HomeCategory> categories) {
        removeAllViews();
        items.clear();
        tabViews.clear();
        if (categories != null) {
            items.addAll(categories);
        }
        for (int i = 0; i < items.size(); i++) {
            final int pos = i;
            TextView tab = new TextView(getContext());
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12.0F);
            tab.setText(items.get(i).getName());
            tab.setOnClickListener(v -> onTabTapped(pos));
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0F));
            tabViews.add(tab);
        }
        currentItem = items.isEmpty() ? 0 : Math.min(currentItem, items.size() - 1);
        refreshTab(currentItem);
    }

    private void onTabTapped(int pos) {
        if (pos == currentItem) {
            if (listener != null) {
                listener.onTabClicked(pos);
            }
        } else {
            selectTab(pos, true);
        }
    }

    /** Selects the tab at index; the listener is told only when notify is true. */
    public void selectTab(int index, boolean notify) {
        if (index < 0 || index >= items.size()) {
            return;
        }
        currentItem = index;
        refreshTab(index);
        if (notify && listener != null) {
            listener.onTabSelected(index);
        }
    }

    /**
     * Restyles the tabs for the selected index: the selected one in the main text colour, the
     * others dimmed; on the dark (type 4) tab the bar's text is light.
     */
    public void refreshTab(int index) {
        boolean dark = index >= 0 && index < items.size() && items.get(index).getType() == 4;
        int selectedColor = dark ? 0xFFFFFFFF : ResourceUtil.getColor("default_maintext_gray");
        int normalColor = dark ? 0x80FFFFFF : ResourceUtil.getColor("default_commentstext_gray");
        for (int i = 0; i < tabViews.size(); i++) {
            TextView tab = tabViews.get(i);
            tab.setTextColor(i == currentItem ? selectedColor : normalColor);
            tab.getPaint().setFakeBoldText(i == currentItem);
            tab.invalidate();
        }
    }

    public int getCurrentItem() {
        return currentItem;
    }

    @Override
    public void setVisibility(int visibility) {
        boolean changed = getVisibility() != visibility;
        super.setVisibility(visibility);
        if (changed && listener != null) {
            listener.onTabBarStateChanged(visibility == View.VISIBLE);
        }
    }
}
