package com.alrivik.feature.searchpage.cms;

/**
 * One function entry of the generation panel's function row: its id, the title it shows (the
 * current choice of that function) and its icon, a url or an image pack path.
 */
public class MellaZoFunListData {
    public String id;
    public String title;
    public String icon;

    public MellaZoFunListData() {
    }

    public MellaZoFunListData(String id, String title, String icon) {
        this.id = id;
        this.title = title;
        this.icon = icon;
    }
}
