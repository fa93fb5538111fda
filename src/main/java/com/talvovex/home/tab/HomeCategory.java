package com.talvovex.home.tab;

import android.text.TextUtils;

import app.camera.contract.TrackPageImpl;

/**
 * One tab of the AI studio home (inspiration, creation, my space, retouch, recommend): its type,
 * configured id, title and icons, and the stay event running while it is shown.
 */
public class HomeCategory {

    private final int type;
    private final String id;
    private final String title;
    private final String iconUrl;
    private final String tabName;
    private final String selectedIconUrl;
    private TrackPageImpl stayEvent;

    /**
     * @param type            the tab's kind (0 inspiration, 1 creation, 2 my space, 3 retouch, 4 recommend)
     * @param id              the configured tab id
     * @param title           the configured title (may be empty or "null")
     * @param iconUrl         the configured icon (may be empty or "null")
     * @param tabName         the tab's fixed name for its kind
     * @param selectedIconUrl the icon when selected; null for none
     */
    public HomeCategory(int type, String id, String title, String iconUrl, String tabName, String selectedIconUrl) {
        this.type = type;
        this.id = id;
        this.title = title;
        this.iconUrl = iconUrl;
        this.tabName = tabName;
        this.selectedIconUrl = selectedIconUrl;
    }

    private static String clean(String value) {
        return TextUtils.isEmpty(value) || "null".equals(value) ? null : value;
    }

    public int getType() {
        return type;
    }

    public String getId() {
        return id;
    }

    /** The title shown: the configured one, else the tab's fixed name. */
    public String getName() {
        String configured = clean(title);
        return configured != null ? configured : tabName;
    }

    /** The tab's fixed name for its kind (as reported in statistics). */
    public String getTabName() {
        return tabName;
    }

    /** The configured tab image shown instead of the title; null when none. */
    public String getBanner() {
        return clean(iconUrl);
    }

    public TrackPageImpl getStayEvent() {
        return stayEvent;
    }

    public void setStayEvent(TrackPageImpl stayEvent) {
        this.stayEvent = stayEvent;
    }
}
