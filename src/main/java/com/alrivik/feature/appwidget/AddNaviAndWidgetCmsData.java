package com.alrivik.feature.appwidget;

import java.util.ArrayList;
import java.util.List;

/**
 * The CMS data that pairs a navigation site with the desktop widget offered along with it: per
 * site URL, the id of the widget.
 */
public class AddNaviAndWidgetCmsData {

    /** One site: its navigation URL and the id of its desktop widget. */
    public static class AddData {
        public String url;
        public String widgetId;
    }

    public List<AddData> items = new ArrayList<>();
}
