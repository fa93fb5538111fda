package com.uc.compass.page.model;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/** The tabs of a tab page. */
public class CompassTabInfo {

    /** One tab: its page URL, title, scene and place, and whether it shows and stays single. */
    public static class TabItem {
        public String url;
        public String title;
        public String scene;
        public String type;
        public int index;
        public boolean singleton;
        public boolean visible = true;

        /** A tab whose page is a native (custom) page instead of a web page. */
        public boolean isCustomPage() {
            return "custom".equals(type) || (!TextUtils.isEmpty(url) && url.startsWith("custom:"));
        }
    }

    public ArrayList<TabItem> list = new ArrayList<>();
}
