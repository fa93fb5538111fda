package com.meltabex.homepage.view.main.topbanner;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.meltabex.homepage.model.topbanner.SKTopBannerData;

import app.home.main.HomeView;

/**
 * The view side of the main page's top banner: the main page adds its view to the list header,
 * hands it the banner data and its presenter, and lets it follow the list's scrolling.
 */
public interface TopBannerView {

    View getView();

    /** Null or empty data hides the banner. */
    void setData(@Nullable SKTopBannerData data);

    /** Banner shows and clicks go to the main page presenter. */
    void setListener(HomeView listener);

    /** Tells the banner when list scrolling moves it off or onto the screen. */
    RecyclerView.OnScrollListener getScrollListener();
}
