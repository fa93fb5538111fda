package com.alrivik.ui.widget.viewpager;

/** A pager adapter of the app's pages; see {@link BasePagerAdapter}. */
public abstract class ProPagerAdapter extends BasePagerAdapter {
}
