package com.alrivik.feature.bookmarkhis.bookmarkhistorymerge.view;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.alrivik.ui.widget.viewpager.ProPagerAdapter;

import java.util.List;

/**
 * Pages of a tabbed pager that are ready-made views (the bookmark and history tabs): one page per
 * {@link TabItem}, titled with the item's title. The list is kept as passed, so items added to it
 * later show after {@link #refreshTabs()}.
 */
public class TabPagerAdapter extends ProPagerAdapter {

    /** One tab: its title and the view shown as its page. */
    public static class TabItem {
        public final String title;
        public final View view;

        public TabItem(String title, View view) {
            this.title = title;
            this.view = view;
        }
    }

    private final List<TabItem> items;

    public TabPagerAdapter(List<TabItem> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = items.get(position).view;
        // A view kept alive by the pager may still hang in the container.
        if (view.getParent() instanceof ViewGroup && view.getParent() != container) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        if (view.getParent() == null) {
            container.addView(view);
        }
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return items.get(position).title;
    }
}
