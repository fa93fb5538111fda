package com.seltarel.data;

import android.net.Uri;
import android.text.TextUtils;

import org.json.JSONObject;

import java.util.Objects;

/**
 * Where a planet page was opened for: the planet, and optionally a tag, a channel id (kept in
 * tagIndex) and a hot note to highlight. PlanetDetailLayout.bindData ignores a route equal to the
 * one already shown, so equals compares all fields.
 */
public class PlanetRouteData {

    private String planetId;
    private String tagId;
    /** A channel id such as "307", not a position, despite the name. */
    private String tagIndex;
    private String hotId;
    private String from;

    public PlanetRouteData() {
    }

    public PlanetRouteData(String planetId) {
        this.planetId = planetId;
    }

    /** Reads planet_id, tag_id, tag_index, hot_id and from; empty values become null. */
    public static PlanetRouteData fromJson(JSONObject json) {
        PlanetRouteData data = new PlanetRouteData();
        if (json == null) {
            return data;
        }
        data.planetId = emptyToNull(json.optString("planet_id", null));
        data.tagId = emptyToNull(json.optString("tag_id", null));
        data.tagIndex = emptyToNull(json.optString("tag_index", null));
        data.hotId = emptyToNull(json.optString("hot_id", null));
        data.from = emptyToNull(json.optString("from", null));
        return data;
    }

    /** Same keys as fromJson, read from the query of a url. */
    public static PlanetRouteData fromUrl(String url) {
        PlanetRouteData data = new PlanetRouteData();
        if (TextUtils.isEmpty(url)) {
            return data;
        }
        Uri uri = Uri.parse(url);
        data.planetId = emptyToNull(uri.getQueryParameter("planet_id"));
        data.tagId = emptyToNull(uri.getQueryParameter("tag_id"));
        data.tagIndex = emptyToNull(uri.getQueryParameter("tag_index"));
        data.hotId = emptyToNull(uri.getQueryParameter("hot_id"));
        data.from = emptyToNull(uri.getQueryParameter("from"));
        return data;
    }

    private static String emptyToNull(String value) {
        return TextUtils.isEmpty(value) || "null".equals(value) ? null : value;
    }

    public String getPlanetId() {
        return planetId;
    }

    public void setPlanetId(String planetId) {
        this.planetId = planetId;
    }

    public String getTagId() {
        return tagId;
    }

    public void setTagId(String tagId) {
        this.tagId = tagId;
    }

    public String getTagIndex() {
        return tagIndex;
    }

    public void setTagIndex(String tagIndex) {
        this.tagIndex = tagIndex;
    }

    public String getHotId() {
        return hotId;
    }

    public void setHotId(String hotId) {
        this.hotId = hotId;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof PlanetRouteData)) {
            return false;
        }
        PlanetRouteData that = (PlanetRouteData) o;
        return Objects.equals(planetId, that.planetId)
                && Objects.equals(tagId, that.tagId)
                && Objects.equals(tagIndex, that.tagIndex)
                && Objects.equals(hotId, that.hotId)
                && Objects.equals(from, that.from);
    }

    @Override
    public int hashCode() {
        return Objects.hash(planetId, tagId, tagIndex, hotId, from);
    }
}
