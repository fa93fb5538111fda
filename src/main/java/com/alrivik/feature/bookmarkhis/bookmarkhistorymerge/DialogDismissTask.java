package com.alrivik.feature.bookmarkhis.bookmarkhistorymerge;

/**
 * A page of the bookmark / history tabs: it handles the title bar's right button (adds the page
 * to the navigation), shows or hides that button, and tells how far below the tabs it starts.
 */
public interface DialogDismissTask {
    void onRightButtonClick();

    void showTitleBarRightItem(boolean show);

    int getTopMargin();
}
