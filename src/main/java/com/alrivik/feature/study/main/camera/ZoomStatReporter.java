package com.alrivik.feature.study.main.camera;

import androidx.annotation.Nullable;

import com.alrivik.business.stat.StatAgent;

import java.util.HashMap;
import java.util.Locale;

import app.camera.contract.StatEvent;

/** Reports each zoom of the camera: the tab, the zoom ratio reached and how ("pinch" or "clickOrDrag"). */
public final class ZoomStatReporter {

    private ZoomStatReporter() {
    }

    public static void report(@Nullable String tabId, float zoomRatio, @Nullable String trigger) {
        HashMap<String, String> params = new HashMap<>();
        params.put("tab_id", tabId != null ? tabId : "");
        params.put("zoom_ratio", String.format(Locale.US, "%.2f", zoomRatio));
        params.put("zoom_type", trigger != null ? trigger : "");
        StatAgent.commitEvent(StatEvent.ofWithArg("page_visual_camera", "camera_zoom",
                "visual.camera.zoom.change", "visual"), params);
    }
}
