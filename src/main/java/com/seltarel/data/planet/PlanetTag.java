/*
 * Holds one planet-page tab parsed from JSON by fromJson, with plain getters and setters for its
 * id, name and layout type.
 */
package com.seltarel.data.planet;

import org.json.JSONObject;

/**
 * One top tab of a planet page. layoutType 1 is a single-column list, anything else a two-column
 * grid.
 */
public class PlanetTag {

    private String tagId;
    private String tagName;
    private int layoutType;

    public static PlanetTag fromJson(JSONObject json) {
        PlanetTag tag = new PlanetTag();
        if (json != null) {
            // "tag_id" is preferred and "id" is the fallback; with neither key the id stays null,
            // and a null json leaves every field at its default (null, null, 0).
            tag.tagId = json.optString("tag_id", json.optString("id", null));
            tag.tagName = json.optString("tag_name", json.optString("name", ""));
            // A missing "layout_type" gives 0, which falls into the two-column grid case because
            // only 1 means a list.
            tag.layoutType = json.optInt("layout_type", 0);
        }
        return tag;
    }

    public String getTagId() {
        return tagId;
    }

    public void setTagId(String tagId) {
        this.tagId = tagId;
    }

    public String getTagName() {
        return tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public int getLayoutType() {
        return layoutType;
    }

    public void setLayoutType(int layoutType) {
        this.layoutType = layoutType;
    }
}
