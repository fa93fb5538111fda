package com.alrivik.ui.tab;

/** Hears tab switches: {@code onTabChanging} before the switch, {@code onTabChanged} after it. */
public interface OnTabChangedListener {

    void onTabChanging(int index, int oldIndex);

    void onTabChanged(int index, int oldIndex);
}
