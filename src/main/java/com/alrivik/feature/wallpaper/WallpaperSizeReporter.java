/*
 * Builds one map per call from the image's width and height, whether WallpaperFileHelper accepts
 * that size, and the set bean's item count, then sends it with a single custom stat event.
 */
package com.alrivik.feature.wallpaper;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.wallpaper.bean.WallpaperSetBean;

import java.util.HashMap;

import app.camera.contract.StatEvent;
import app.camera.contract.StrUtil;

/** Reports wallpaper images that could not be applied because of their size. */
public final class WallpaperSizeReporter {

    private WallpaperSizeReporter() {
    }

    public static void report(WallpaperSetBean bean, int width, int height) {
        HashMap<String, String> params = new HashMap<>();
        params.put("width", String.valueOf(width));
        params.put("height", String.valueOf(height));
        // Legal only when both sides lie in 200..8192 px, so 150x300 reports "0".
        params.put("legal", WallpaperFileHelper.isLegalSize(width, height) ? "1" : "0");
        // A null bean or null list reports 0 items.
        params.put("items", String.valueOf(bean != null && bean.getList() != null ? bean.getList().size() : 0));
        StatEvent event = StatEvent.ofWithArg("Page_wallpaper", "wallpaper_size_illegal",
                StrUtil.concat3("a2s0k.wallpaper", "apply", "size"), "wallpaper");
        StatAgent.customEvent(event, params);
    }
}
