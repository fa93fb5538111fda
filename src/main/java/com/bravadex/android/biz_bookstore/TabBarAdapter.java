/*
 * Builds the title views of a book store tab bar from a list of tab info objects. The constructor
 * keeps the NovelTabInfo entries in order, and getView builds a FrameLayout with a centred
 * single-line TextView once per recycled view, tagging it with a TabHolder so later binds only
 * refill it. Each bind sets the title, the shared cached colour list and the spacing from
 * bindTabItem. refreshColors drops the cached colours and asks the bar to rebind, so the next bind
 * reads the skin colours again.
 */
package com.bravadex.android.biz_bookstore;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alrivik.ui.resource.ResourceUtil;
import com.norveza.platform.widgets.viewpager.PagerTabBar;

import java.util.ArrayList;
import java.util.List;

import novel.tab.NovelTabInfo;

/**
 * The tab bar items of a {@link BookStoreTabPage}: one title per tab, coloured by selection state.
 * Items are the tabs' {@link NovelTabInfo}, so getItem(position) gives the tab at that position.
 */
public class TabBarAdapter extends BaseAdapter {

    /** The views of one tab item. */
    public static class TabHolder {
        public ViewGroup containerView;
        public TextView titleView;
    }

    protected final BookStoreTabPage page;
    protected final List<NovelTabInfo> tabs = new ArrayList<>();
    private ColorStateList textColors;

    /**
     * The list is raw, so entries that are not NovelTabInfo, including nulls, are skipped, and
     * positions count only the kept tabs. A null list gives an empty adapter, and later changes to
     * the caller's list are not seen.
     */
    public TabBarAdapter(BookStoreTabPage page, List tabs) {
        this.page = page;
        if (tabs != null) {
            for (Object tab : tabs) {
                if (tab instanceof NovelTabInfo) {
                    this.tabs.add((NovelTabInfo) tab);
                }
            }
        }
    }

    @Override
    public int getCount() {
        return tabs.size();
    }

    @Override
    public Object getItem(int position) {
        // Out-of-range positions give null instead of throwing.
        return position >= 0 && position < tabs.size() ? tabs.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TabHolder holder;
        // A recycled view is reused only when its tag is a TabHolder; any other view is replaced
        // by a new container.
        if (convertView == null || !(convertView.getTag() instanceof TabHolder)) {
            // The parent may be null here, so the page's context is used instead.
            Context context = parent != null ? parent.getContext() : page.getContext();
            holder = new TabHolder();
            FrameLayout container = new FrameLayout(context);
            // The container uses the tab bar's own layout params type, wrapping its width and
            // filling the bar's height.
            container.setLayoutParams(new PagerTabBar.PagerTabLayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
            TextView title = new TextView(context);
            title.setGravity(Gravity.CENTER);
            title.setSingleLine(true);
            container.addView(title, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
            holder.containerView = container;
            holder.titleView = title;
            container.setTag(holder);
            convertView = container;
        } else {
            holder = (TabHolder) convertView.getTag();
        }
        // Unlike getItem, this lookup is not range-checked, so an out-of-range position throws.
        NovelTabInfo tab = tabs.get(position);
        holder.titleView.setText(tab.getTitle());
        // Every title gets the same ColorStateList instance, and each title follows its own
        // pressed and selected state.
        holder.titleView.setTextColor(getTextColors());
        bindTabItem(holder, position);
        return convertView;
    }

    /** Forgets the cached text colours so that the next bind reads the current skin's colours. */
    public void refreshColors() {
        textColors = null;
        notifyDataSetChanged();
    }

    private ColorStateList getTextColors() {
        if (textColors == null) {
            textColors = createTextColorList();
        }
        return textColors;
    }

    /** Grey titles, black for the selected tab. */
    protected ColorStateList createTextColorList() {
        int normal = ResourceUtil.getColor("Text_Grey2");
        int selected = ResourceUtil.getColor("Text_Black");
        return createColorStateList(normal, selected, normal);
    }

    /** Colours for the plain, the selected and the pressed state of a title. */
    protected ColorStateList createColorStateList(int normalColor, int selectedColor, int pressedColor) {
        // ColorStateList takes the first state set that matches, so pressed wins over selected.
        // The empty set matches any state, so it must come last; a title both pressed and selected
        // shows pressedColor.
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_pressed},
                new int[]{android.R.attr.state_selected},
                new int[]{}
        };
        return new ColorStateList(states, new int[]{pressedColor, selectedColor, normalColor});
    }

    /** Lays out one item: 12dp on each side of a 16dp title. */
    protected void bindTabItem(TabHolder holder, int position) {
        if (holder == null) {
            return;
        }
        // This converts 12dp to pixels and truncates the result; at a density of 3 the padding is
        // 36 px.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                holder.containerView.getResources().getDisplayMetrics());
        holder.containerView.setPadding(padding, 0, padding, 0);
        // Using the DIP unit rather than SP means the title size does not follow the system font
        // scale.
        holder.titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
    }
}
