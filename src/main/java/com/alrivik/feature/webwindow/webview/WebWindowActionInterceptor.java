package com.alrivik.feature.webwindow.webview;

/**
 * Which user actions a web window opened from a page's script hands to the page instead of doing
 * them itself: refresh, going back, the back key; and whether swiping (e.g. back by edge swipe)
 * stays allowed.
 */
public class WebWindowActionInterceptor {
    public boolean interceptRefresh;
    public boolean interceptBackwardAction;
    public boolean interceptBackKey;
    public boolean swipeAction = true;
}
