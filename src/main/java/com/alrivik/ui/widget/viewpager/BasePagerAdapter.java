package com.alrivik.ui.widget.viewpager;

import androidx.viewpager.widget.PagerAdapter;

/** Base of the app's pager adapters. */
public abstract class BasePagerAdapter extends PagerAdapter {

    /** The tabs or pages changed; the pager rebuilds them. */
    public void refreshTabs() {
        notifyDataSetChanged();
    }
}
