package com.uc.application.novel.webnovel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The web novel page last read in a web reader, kept so the reader can be recovered: the reader's
 * id and the page url, stored as JSON under the same keys the worker requests use.
 */
public class RecoveryInfo {

    private final String readerId;
    private final String pageUrl;

    public RecoveryInfo(String readerId, String pageUrl) {
        this.readerId = readerId;
        this.pageUrl = pageUrl;
    }

    public String getReaderId() {
        return readerId;
    }

    public String getPageUrl() {
        return pageUrl;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("readerId", readerId);
            json.put("pageUrl", pageUrl);
        } catch (JSONException ignored) {
        }
        return json;
    }
}
