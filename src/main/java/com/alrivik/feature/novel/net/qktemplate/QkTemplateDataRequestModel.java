package com.alrivik.feature.novel.net.qktemplate;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the extra params that the bookstore's template data requests carry: the three the template
 * page sets, and the trackActive value of the deep link that opened the bookstore. The template
 * engine reads them back as one JSON object text.
 */
public class QkTemplateDataRequestModel {

    private static final QkTemplateDataRequestModel INSTANCE = new QkTemplateDataRequestModel();

    private String first;
    private String second;
    private String third;
    private String trackActive;

    private QkTemplateDataRequestModel() {
    }

    public static QkTemplateDataRequestModel getInstance() {
        return INSTANCE;
    }

    public synchronized void setRequestParams(String first, String second, String third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }

    public synchronized void setTrackActive(String trackActive) {
        this.trackActive = trackActive;
    }

    /** The params set so far as a JSON object text; unset ones are left out, none gives "{}". */
    public synchronized String getRequestParams() {
        JSONObject json = new JSONObject();
        try {
            putIfSet(json, "first", first);
            putIfSet(json, "second", second);
            putIfSet(json, "third", third);
            putIfSet(json, "trackActive", trackActive);
        } catch (JSONException e) {
            // Keys are non-null, so put cannot fail.
        }
        return json.toString();
    }

    private static void putIfSet(JSONObject json, String key, String value) throws JSONException {
        if (!TextUtils.isEmpty(value)) {
            json.put(key, value);
        }
    }
}
