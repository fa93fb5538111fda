package com.alrivik.feature.clouddrive;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * Addresses of cloud drive pages built from page parameters. (The page opening itself is
 * app.clouddrive2.CloudDriveRouter.)
 */
public final class CloudDriveRouter {

    public static final String MODULE_SERIES = "/clouddrive/video_series";

    private CloudDriveRouter() {
    }

    /**
     * The series page for the series parameters (JSON text), opened in full screen or not. Text
     * that is not JSON is kept as the "series" value.
     */
    public static String buildSeriesUrl(String seriesParams, boolean fullscreen) {
        JSONObject params;
        try {
            params = TextUtils.isEmpty(seriesParams) ? new JSONObject() : new JSONObject(seriesParams);
        } catch (Exception e) {
            params = new JSONObject();
            try {
                params.put("series", seriesParams);
            } catch (Exception ignored) {
            }
        }
        try {
            JSONObject mode = params.optJSONObject("flutter_view_mode");
            if (mode == null) {
                mode = new JSONObject();
                params.put("flutter_view_mode", mode);
            }
            mode.put("immerse", true);
            mode.put("fullscreen", fullscreen);
        } catch (Exception ignored) {
        }
        return CloudDriveConfig.flutterUrl(MODULE_SERIES, params);
    }
}
