package com.alrivik.feature.navigation.model;

import com.alrivik.feature.navigation.view.WidgetInfo;

/** What NaviIconCache.addNavigation hands back: the widget, its urls, its icon name and the result. */
public class AddNavigationInfo {
    public final WidgetInfo widgetInfo;
    public final String pageUrl;
    public final String requestUrl;
    public final String iconName;
    public boolean success;

    public AddNavigationInfo(WidgetInfo widgetInfo, String pageUrl, String requestUrl, String iconName) {
        this.widgetInfo = widgetInfo;
        this.pageUrl = pageUrl;
        this.requestUrl = requestUrl;
        this.iconName = iconName;
    }
}
