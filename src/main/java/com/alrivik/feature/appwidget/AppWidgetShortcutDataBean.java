package com.alrivik.feature.appwidget;

import java.util.List;

/**
 * The CMS config of a one-entry (shortcut) app widget, as fastjson binds it: its items, each with
 * a title, an icon (shown as an icon or as text, by icon_type), the deeplink it opens, and the
 * time window and version of its red dot. Field names follow the JSON keys.
 */
public class AppWidgetShortcutDataBean {

    private List<AppWidgetShortcutItemsBean> items;

    public List<AppWidgetShortcutItemsBean> getItems() {
        return items;
    }

    public void setItems(List<AppWidgetShortcutItemsBean> items) {
        this.items = items;
    }

    public static class AppWidgetShortcutItemsBean {
        private String title;
        private String icon;
        /** "ICON" to show the icon; otherwise the title is shown. */
        private String icon_type;
        private String deeplink;
        private String red_dot_start_time;
        private String red_dot_end_time;
        private String red_dot_version;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getIcon_type() {
            return icon_type;
        }

        public void setIcon_type(String icon_type) {
            this.icon_type = icon_type;
        }

        public String getDeeplink() {
            return deeplink;
        }

        public void setDeeplink(String deeplink) {
            this.deeplink = deeplink;
        }

        public String getRed_dot_start_time() {
            return red_dot_start_time;
        }

        public void setRed_dot_start_time(String red_dot_start_time) {
            this.red_dot_start_time = red_dot_start_time;
        }

        public String getRed_dot_end_time() {
            return red_dot_end_time;
        }

        public void setRed_dot_end_time(String red_dot_end_time) {
            this.red_dot_end_time = red_dot_end_time;
        }

        public String getRed_dot_version() {
            return red_dot_version;
        }

        public void setRed_dot_version(String red_dot_version) {
            this.red_dot_version = red_dot_version;
        }
    }
}
