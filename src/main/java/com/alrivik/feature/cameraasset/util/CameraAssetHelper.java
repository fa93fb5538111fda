package com.alrivik.feature.cameraasset.util;

import android.text.TextUtils;

import com.alrivik.brivanix.cache.CacheEntry2;
import com.alrivik.brivanix.cache.CacheManager;
import com.alrivik.feature.study.home.tab.CameraSubTabID;
import com.alrivik.feature.study.result.CameraResultState;
import com.ucweb.common.util.msg.MessageDef;

import java.util.HashMap;

import cameraparams.ConfigKeys;
import messaging.MessageBus;

/**
 * Asks the camera result page about a scanned document picture: the picture (its URL or local
 * path) and, when it was cropped, the original and the cropped file.
 */
public class CameraAssetHelper {

    /** The query params; empty values are left out. */
    public static HashMap<String, String> buildParams(String url, String path, String originPath, String cropPath) {
        HashMap<String, String> params = new HashMap<>();
        putIfNotEmpty(params, "url", url);
        putIfNotEmpty(params, "path", path);
        putIfNotEmpty(params, "origin_path", originPath);
        putIfNotEmpty(params, "crop_path", cropPath);
        return params;
    }

    private static void putIfNotEmpty(HashMap<String, String> params, String key, String value) {
        if (!TextUtils.isEmpty(value)) {
            params.put(key, value);
        }
    }

    /**
     * Opens the camera result page for the picture (the sub tab "tab" names, else the universal
     * one): a local picture is cached for the page, a picture by url is its source path. The query
     * params go along as the result's extras, tagged with where the query came from. Nothing opens
     * without a picture.
     */
    public void query(HashMap<String, String> params, String source) {
        if (params == null || (!params.containsKey("url") && !params.containsKey("path")
                && !params.containsKey("origin_path"))) {
            return;
        }
        HashMap<String, String> request = new HashMap<>(params);
        request.put("source", source == null ? "" : source);
        String path = params.containsKey("path") ? params.get("path") : params.get("origin_path");
        CameraSubTabID tab = CameraSubTabID.get(params.get("tab"));
        CameraResultState.ResultConfigProvider result = new CameraResultState.ResultConfigProvider()
                .setTab(tab != null ? tab : CameraSubTabID.UNIVERSAL)
                .setSourcePath(path != null ? path : params.get("url"))
                .setExtraParams(request)
                .put(ConfigKeys.ENTRY, params.containsKey("entry") ? params.get("entry") : "default")
                .put(ConfigKeys.SOURCE, request.get("source"));
        if (path != null) {
            CacheEntry2.CacheEntry entry = new CacheEntry2.CacheEntry(600000L);
            entry.setPath(path);
            CacheManager.getInstance().getCache().put(entry);
            result.setCacheEntry(entry);
        }
        MessageBus.getInstance().sendMessage(MessageDef.MSG_OPEN_CAMERA_RESULT_WINDOW, 0, 0, result);
    }
}
