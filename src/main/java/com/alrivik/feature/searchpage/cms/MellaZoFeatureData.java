package com.alrivik.feature.searchpage.cms;

/**
 * One choice of the AI picture panel's option lists (a style, size, polish, clarity or music
 * entry from its CMS config): its id, which the panel keeps as the chosen option, and its title.
 */
public class MellaZoFeatureData {

    public String id;
    public String title;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
