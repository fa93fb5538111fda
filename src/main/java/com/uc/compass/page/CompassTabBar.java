package com.uc.compass.page;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.uc.compass.manifest.Manifest;
import com.uc.compass.page.model.CompassSwiperInfo;
import com.uc.compass.page.model.CompassTabInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The native tab bar of a swiper: one title per visible tab item, side by side; the selected one
 * is drawn bold and dark. A tap on a title goes to the {@link ITabBarListener}.
 */
public class CompassTabBar extends LinearLayout implements ThemePerceivable {

    /** Told of taps on the tabs and of the bar being shown. */
    public interface ITabBarListener {
        void onItemClick(CompassTabInfo.TabItem item);

        void onShow();
    }

    private static final int COLOR_NORMAL = Color.parseColor("#666666");
    private static final int COLOR_SELECTED = Color.parseColor("#222222");

    private final List<CompassTabInfo.TabItem> items = new ArrayList<>();
    private final List<TextView> tabViews = new ArrayList<>();
    private ITabBarListener listener;
    private int selectedIndex;
    private boolean shown;

    /** The bar of the swiper of bundleName; it draws its own colors, not the table's. */
    public CompassTabBar(Context context, String bundleName, Manifest.ColorTable colorTable) {
        super(context);
        init();
    }

    public CompassTabBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    public void setItemClickListener(ITabBarListener listener) {
        this.listener = listener;
    }

    /** Takes the tab items of the swiper and shows the tabs, the initial one selected. */
    public void initTabView(CompassSwiperInfo info) {
        items.clear();
        if (info != null && info.getItems() != null) {
            items.addAll(info.getItems());
            selectedIndex = info.initialIndex;
        }
        refresh();
    }

    /** Takes the tab items of a tab page and shows the tabs, the first one selected. */
    public void initTabView(CompassTabInfo info) {
        items.clear();
        if (info != null && info.list != null) {
            items.addAll(info.list);
        }
        selectedIndex = 0;
        refresh();
    }

    public View getView() {
        return this;
    }

    /** Shows the tabs anew, e.g. after items were hidden or shown. */
    public void refresh() {
        removeAllViews();
        tabViews.clear();
        for (CompassTabInfo.TabItem item : items) {
            if (item == null || !item.visible) {
                continue;
            }
            TextView tab = new TextView(getContext());
            tab.setText(item.title);
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            tab.setTag(item);
            tab.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onItemClick((CompassTabInfo.TabItem) v.getTag());
                }
            });
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
            tabViews.add(tab);
        }
        applySelection();
    }

    /** The swiper selected the tab at index. */
    public void onSelected(int index, String title) {
        selectedIndex = index;
        applySelection();
    }

    @Override
    public void onThemeChanged() {
        applySelection();
    }

    private void applySelection() {
        for (TextView tab : tabViews) {
            CompassTabInfo.TabItem item = (CompassTabInfo.TabItem) tab.getTag();
            boolean selected = item != null && item.index == selectedIndex;
            tab.setTextColor(selected ? COLOR_SELECTED : COLOR_NORMAL);
            tab.setTypeface(selected ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!shown && listener != null) {
            shown = true;
            listener.onShow();
        }
    }
}
