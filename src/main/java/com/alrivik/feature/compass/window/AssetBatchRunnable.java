package com.alrivik.feature.compass.window;

import com.uc.compass.app.LoadUrlParams;

import java.util.Map;

import mvp.Presenter;

/**
 * The presenter of a compass window: answers the window's biz params (such as "hideId") and keeps
 * the night mask in step with the theme.
 */
public class AssetBatchRunnable implements Presenter {

    private CompassWindow window;
    private final LoadUrlParams params;

    public AssetBatchRunnable(CompassWindow window, LoadUrlParams params) {
        this.window = window;
        this.params = params;
    }

    /** The biz param {@code key} of the window's URL, or null. */
    public String getParam(String key) {
        Map<String, String> bizParams = params != null ? params.getBizParams() : null;
        return bizParams != null && key != null ? bizParams.get(key) : null;
    }

    public void onThemeChanged() {
        if (window != null && params != null) {
            window.updateNightMask(params.getBizParams());
        }
    }

    public void onDestroy() {
        window = null;
    }
}
