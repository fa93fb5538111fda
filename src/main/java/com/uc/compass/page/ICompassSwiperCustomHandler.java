package com.uc.compass.page;

import com.uc.compass.jsbridge.IDataCallback;
import com.uc.compass.page.model.CompassTabInfo;

import java.util.Map;

/** What the page's script may do with the swiper that holds it: slide, add and remove pages, lock, show or hide tabs. */
public interface ICompassSwiperCustomHandler {
    /** Slides to the page at the index; params may carry the target "url". */
    void onSlideTo(int index, boolean animate, Map<String, String> params, IDataCallback callback);

    void addPage(int index, CompassTabInfo.TabItem item);

    void removePage(int index);

    void setScrollable(boolean scrollable);

    /** Shows or hides the tab at the index; false when there is no such tab. */
    boolean setTab(boolean visible, int tabIndex);
}
