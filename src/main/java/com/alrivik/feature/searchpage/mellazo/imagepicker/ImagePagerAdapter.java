/*
 * Serves a fixed list of prebuilt page views to a pager. instantiateItem adds a page's view to the
 * container and returns that same view as the page key, so isViewFromObject is an identity check
 * and destroyItem removes exactly that view.
 */
package com.alrivik.feature.searchpage.mellazo.imagepicker;

import android.view.View;
import android.view.ViewGroup;

import com.alrivik.ui.widget.viewpager.BasePagerAdapter;

import java.util.ArrayList;

public class ImagePagerAdapter extends BasePagerAdapter {
    public static class PageItem {
        public String title;
        public View view;

        public PageItem(String title, View view) {
            this.title = title;
            this.view = view;
        }
    }

    /**
     * The caller's list is kept as given, and each page view must have no parent when
     * instantiated, since addView rejects a view that already has one.
     */
    private ArrayList<PageItem> pages;

    public ImagePagerAdapter(ArrayList<PageItem> pages) {
        this.pages = pages;
    }

    @Override
    public void destroyItem(ViewGroup viewGroup, int i, Object obj) {
        viewGroup.removeView((View) obj);
    }

    @Override
    public int getCount() {
        // A null list reports zero pages.
        if (pages != null) {
            return pages.size();
        }
        return 0;
    }

    @Override
    public CharSequence getPageTitle(int i) {
        return pages.get(i).title;
    }

    @Override
    public Object instantiateItem(ViewGroup viewGroup, int i) {
        PageItem pageItem = pages.get(i);
        viewGroup.addView(pageItem.view);
        return pageItem.view;
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        return view == obj;
    }
}
