package com.alrivik.feature.appwidget;

import android.text.TextUtils;

/**
 * Holds the navigation-and-widget pairs ({@link AddNaviAndWidgetCmsData}). The tree names no
 * remote resource for them, so the data starts empty and no site has a widget paired until it is
 * set.
 */
public class AddNaviWidgetDataManager {
    private static final AddNaviWidgetDataManager INSTANCE = new AddNaviWidgetDataManager();

    private final AddNaviAndWidgetCmsData data = new AddNaviAndWidgetCmsData();

    public static AddNaviWidgetDataManager getInstance() {
        return INSTANCE;
    }

    /** The pair of the navigation URL, or null when the URL has none. */
    public synchronized AddNaviAndWidgetCmsData.AddData getAddData(String url) {
        if (TextUtils.isEmpty(url) || data == null) {
            return null;
        }
        for (AddNaviAndWidgetCmsData.AddData item : data.items) {
            if (item != null && TextUtils.equals(url, item.url)) {
                return item;
            }
        }
        return null;
    }
}
