package com.uc.compass.page;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.uc.compass.app.LoadUrlParams;
import com.uc.compass.manifest.Manifest;
import com.uc.compass.manifest.ManifestManager;
import com.uc.compass.page.model.CompassPageInfo;

import java.util.Map;

/** Looks up the page config of a URL in a manifest's "pages" table. */
public final class CompassPageUtil {

    private CompassPageUtil() {
    }

    /** The page info of the URL, with the given kind when the config names none; null when the manifest has no config for it. */
    public static CompassPageInfo queryPageInfo(Manifest manifest, String url, CompassPageInfo.PageType type) {
        JSONObject config = findPageConfig(manifest, url);
        if (config == null) {
            return null;
        }
        CompassPageInfo info = CompassPageInfo.parse(config, url, manifest);
        if (info != null && !config.containsKey("type") && type != null) {
            info.mType = type;
        }
        return info;
    }

    public static CompassPageInfo queryPageInfo(Manifest manifest, LoadUrlParams params) {
        return params == null ? null : queryPageInfo(manifest, params.url, CompassPageInfo.PageType.Page);
    }

    /** The page info for the load: from the page's manifest, else a plain page. */
    public static CompassPageInfo createPageInfoFromUrl(LoadUrlParams params) {
        if (params == null) {
            return null;
        }
        Manifest manifest = ManifestManager.getInstance().getManifest(params);
        CompassPageInfo info = manifest != null ? queryPageInfo(manifest, params) : null;
        if (info == null) {
            info = CompassPageInfo.parseFrom(params.url, manifest != null ? manifest.name : null);
        }
        return info;
    }

    /** The config whose key (a path) the URL's path ends with, else the "*" config. */
    private static JSONObject findPageConfig(Manifest manifest, String url) {
        if (manifest == null || manifest.pages == null || manifest.pages.isEmpty()) {
            return null;
        }
        if (!TextUtils.isEmpty(url)) {
            String path = url;
            int cut = path.indexOf('?');
            if (cut < 0) {
                cut = path.indexOf('#');
            }
            if (cut >= 0) {
                path = path.substring(0, cut);
            }
            for (Map.Entry<String, Object> e : manifest.pages.entrySet()) {
                if (!"*".equals(e.getKey()) && path.endsWith(e.getKey()) && e.getValue() instanceof JSONObject) {
                    return (JSONObject) e.getValue();
                }
            }
        }
        Object any = manifest.pages.get("*");
        return any instanceof JSONObject ? (JSONObject) any : null;
    }
}
