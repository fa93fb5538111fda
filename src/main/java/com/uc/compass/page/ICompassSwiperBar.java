package com.uc.compass.page;

import android.view.View;

import com.uc.compass.app.LoadUrlParams;

/**
 * The tab bar of a {@link CompassSwiper}: the native one ({@link CompassSwiperBarNative}) or a web
 * page ({@link CompassSwiperBarWeb}). Tab requests from the bar go to the swiper through its
 * {@link ICompassSwiperHandler}; the swiper tells the bar which tab is selected.
 */
public interface ICompassSwiperBar extends ICompassSwiperCustomHandler {

    View getView();

    /** Whether the bar lies over the pages (it is then drawn transparent). */
    void setIsOverlap(boolean isOverlap);

    void setSwiperHandlerImpl(ICompassSwiperHandler impl);

    /** The swiper selected the tab at index; title names how ("gesture", "api", ...). */
    void onSelected(int index, String title);

    /** The tab configuration changed; the bar shows it anew. */
    void refresh();

    void onThemeChanged();

    void loadUrl(LoadUrlParams params);

    void evaluateJavascript(String script);

    boolean onBackPressed();

    void destroy();
}
