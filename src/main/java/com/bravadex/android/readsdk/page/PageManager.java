package com.bravadex.android.readsdk.page;

import com.bravadex.android.readsdk.view.reader.page.AbstractPageView;

/**
 * Makes, recycles and draws the reader's page views, and follows the reader's lifecycle.
 */
public interface PageManager {

    AbstractPageView createPageView(int pageType);

    void recyclePageView(AbstractPageView pageView);

    /** How many page bitmaps are held. */
    int getBitmapCount();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();
}
