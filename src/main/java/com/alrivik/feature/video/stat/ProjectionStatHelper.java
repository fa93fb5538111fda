package com.alrivik.feature.video.stat;

import android.net.Uri;
import android.text.TextUtils;

import java.util.Map;

import projection.ProjectionVideo;

/** Stat params of the video that is projected (cast) to another screen. */
public final class ProjectionStatHelper {

    private ProjectionStatHelper() {
    }

    /** Adds the projection URL and its host. */
    public static void fillVideoParams(ProjectionVideo video, Map<String, String> params) {
        if (video == null || params == null) {
            return;
        }
        String url = video.getProjectionUrl();
        params.put("proj_url", url != null ? url : "");
        String host = null;
        if (!TextUtils.isEmpty(url)) {
            try {
                host = Uri.parse(url).getHost();
            } catch (Exception e) {
                host = null;
            }
        }
        params.put("proj_host", host != null ? host : "");
    }
}
