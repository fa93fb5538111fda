package com.meltabex.homepage.view.title;

import android.view.View;

import com.meltabex.homepage.model.search.SearchData;

/**
 * The title bar of the scan home's main page (SKTitleBarB): logo, check-in, vip, search and the
 * navigation entry; its clicks go to an SKTitleBarListener.
 */
public interface TitleBar2 {

    View getView();

    void setListener(SKTitleBarListener listener);

    /** Whether the scan home is already on the navigation page (the add icon shows "added"). */
    void setNaviAdded(boolean naviAdded);

    void onSearchDataChanged(SearchData searchData);

    void setVipState(boolean isSvip);
}
