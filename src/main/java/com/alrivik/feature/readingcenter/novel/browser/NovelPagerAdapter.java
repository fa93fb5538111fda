/*
 * Pager adapter that builds one browser view per tab item and loads that tab's URL with extra URL
 * parameters. Each view is recorded in the window's position-keyed tab view map. Content is set
 * only in createView, because bindView does nothing.
 */
package com.alrivik.feature.readingcenter.novel.browser;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.norveza.platform.widgets.viewpager.RecyclingPagerAdapter;

import java.util.List;

import lifecycle.DataMap;

public class NovelPagerAdapter extends RecyclingPagerAdapter{

    final NovelBrowserWindow window;
    final List items;

    NovelPagerAdapter(NovelBrowserWindow window, List items) {
        this.window = window;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    protected void bindView(View view, int position) {

    }

    @Override
    protected View createView(ViewGroup container, int position) {
        // The unchecked cast needs items to hold only TabInfo2 entries; any other element type
        // throws ClassCastException here.
        NovelBrowserWindow.TabInfo2 info = ((List<NovelBrowserWindow.TabInfo2>) items).get(position);
        DataMap dataMap = new DataMap();
        dataMap.putString("url", NovelBrowserWindow.TabInfo2.getUrl(info));
        NovelBrowserWindow.applyUrlParams(dataMap);
        NovelBrowserView view = window.createBrowserView(window.getContext(), dataMap);

        // The map is created lazily on first use, and a view already stored at the same position
        // is replaced.
        if(window.getTabViews() == null) {
            window.setTabViews(new SparseArray<>());
        }
        window.getTabViews().put(position, view);
        return view;
    }

}
