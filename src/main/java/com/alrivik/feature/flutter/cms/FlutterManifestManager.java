package com.alrivik.feature.flutter.cms;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Holds the Flutter page manifest. The manifest is a remote CMS resource that the tree names no
 * key for, so the list starts empty and stays so until it is set.
 */
public final class FlutterManifestManager {

    private static final FlutterManifestManager INSTANCE = new FlutterManifestManager();

    private volatile List<FlutterManifestData> manifestList = Collections.emptyList();

    private FlutterManifestManager() {
    }

    public static FlutterManifestManager getInstance() {
        return INSTANCE;
    }

    public List<FlutterManifestData> getManifestList() {
        return manifestList;
    }

    public void setManifestList(List<FlutterManifestData> list) {
        manifestList = list == null ? Collections.<FlutterManifestData>emptyList() : new ArrayList<>(list);
    }

    /**
     * The app state handed to the page of the manifest entry: which entry matched (its router url
     * and business).
     */
    public JSONObject getAppState(FlutterManifestData data) {
        JSONObject state = new JSONObject();
        if (data != null) {
            state.put("router_url", data.routerUrl);
            state.put("router_biz", data.routerBiz);
        }
        return state;
    }
}
