package com.uc.compass.export.perf;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;
import com.uc.compass.manifest.Manifest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One resource a manifest asks to prefetch for a page: a URL (or a data template), its request
 * headers and data, how long the result may be kept, and which page parameters it depends on.
 */
public class PrefetchResource {
    /** When a data prefetch runs: as the page starts loading (default) or once it has finished. */
    public static final String TRIGGER_PAGE_START = "pageStart";
    public static final String TRIGGER_PAGE_FINISH = "pageFinish";
    /** What is prefetched: a plain data request (default) or an MTop call built from data. */
    public static final String TYPE_DATA = "data";
    public static final String TYPE_MTOP = "mtop";

    public String url;
    public String referer;
    public String bundleName;
    public Map<String, String> headers;
    public Map<String, Object> data;
    public Map<String, String> extra_info;
    public Manifest.ParamsMatch match;
    /** Seconds the prefetched result may be used; 0 means the service default. */
    public long maxAge;
    public String trigger = TRIGGER_PAGE_START;
    public String type = TYPE_DATA;
    /** Version of the template; a newer one replaces an earlier prefetched result. */
    public String version;
    /** HTTP method of a data request; empty means GET. */
    public String method;
    /** Whether a data request asks the network service for a deep prefetch. */
    public boolean deep;

    @JSONField(serialize = false)
    public boolean isDataType() {
        return TYPE_DATA.equals(type);
    }

    @JSONField(serialize = false)
    public boolean isMTopType() {
        return TYPE_MTOP.equals(type);
    }

    /** The resource described by the JSON object, or null for none. */
    public static PrefetchResource parse(JSONObject json) {
        if (json == null) {
            return null;
        }
        PrefetchResource res = new PrefetchResource();
        res.url = json.getString("url");
        res.referer = json.getString("referer");
        res.bundleName = json.getString("bundleName");
        res.headers = toStringMap(json.getJSONObject("headers"));
        JSONObject data = json.getJSONObject("data");
        res.data = data == null ? null : new HashMap<>(data);
        res.extra_info = toStringMap(json.getJSONObject("extra_info"));
        res.match = Manifest.ParamsMatch.parse(json.get("match"));
        res.maxAge = json.getLongValue("maxAge");
        String trigger = json.getString("trigger");
        if (trigger != null) {
            res.trigger = trigger;
        }
        String type = json.getString("type");
        if (type != null) {
            res.type = type;
        }
        res.version = json.getString("version");
        res.method = json.getString("method");
        res.deep = json.getBooleanValue("deep");
        return res;
    }

    static Map<String, String> toStringMap(JSONObject json) {
        if (json == null) {
            return null;
        }
        Map<String, String> map = new HashMap<>();
        for (Map.Entry<String, Object> e : json.entrySet()) {
            if (e.getValue() != null) {
                map.put(e.getKey(), String.valueOf(e.getValue()));
            }
        }
        return map;
    }

    @Override
    public String toString() {
        return "PrefetchResource{url=" + url + ", bundle=" + bundleName + ", maxAge=" + maxAge + "}";
    }

}
