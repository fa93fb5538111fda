package com.alrivik.feature.readingcenter.bookshelf;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * The action bar at the right of the bookshelf home tab bar: the tab page places it there, tells
 * it which top tab is selected and whether the community tab style applies, and the home
 * presenter anchors the bookshelf and history menus on it.
 */
public class BookshelfHomeActionBar extends LinearLayout {

    private boolean communityTabStyle;
    private String selectedTopTabTag;

    public BookshelfHomeActionBar(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    /** True while the community ("tag_circle") tab is selected. */
    public void setCommunityTabStyle(boolean communityTabStyle) {
        if (this.communityTabStyle != communityTabStyle) {
            this.communityTabStyle = communityTabStyle;
            invalidate();
        }
    }

    public boolean isCommunityTabStyle() {
        return communityTabStyle;
    }

    public void setSelectedTopTabTag(String tag) {
        this.selectedTopTabTag = tag;
    }

    public String getSelectedTopTabTag() {
        return selectedTopTabTag;
    }
}
