/*
 * Turns one RenderProfile into a flat map of string values and sends it as a single stat event.
 * CameraTimingUtil runs it on a ThreadManager thread after checking that the profile is not null.
 */
package com.alrivik.feature.study.home;

import com.bririlin.skcamera.render.RenderProfile;
import com.alrivik.business.stat.StatAgent;

import java.util.HashMap;
import java.util.Map;

public final class RenderProfileReporter implements Runnable {
    /**
     * Must not be null, since run reads it without a check.
     */
    public final RenderProfile profile;

    public RenderProfileReporter(RenderProfile renderProfile) {
        this.profile = renderProfile;
    }

    @Override // java.lang.Runnable
    public final void run() {
        HashMap map = new HashMap<>();
        RenderProfile profile = this.profile;
        // The fps range must have at least two entries, read as the minimum and the maximum.
        map.put("camera_config_fps_min", String.valueOf(profile.getCameraFpsRange()[0]));
        map.put("camera_config_fps_max", String.valueOf(profile.getCameraFpsRange()[1]));
        map.put("render_config_fps", String.valueOf(profile.getRenderConfigFps()));
        map.put("avg_camera_r", String.valueOf(profile.getAvgCamera()));
        map.put("first_total", String.valueOf(profile.getFirstTotal()));
        map.put("first_camera_r", String.valueOf(profile.getFirstCamera()));
        map.put("first_expansion_r", String.valueOf(profile.getFirstExpansion()));
        map.put("first_on_screen", String.valueOf(profile.getFirstOnScreen()));
        map.put("avg_total", String.valueOf(profile.getAvgTotal()));
        map.put("avg_camera", String.valueOf(profile.getAvgCamera()));
        map.put("avg_on_screen", String.valueOf(profile.getAvgOnScreen()));
        map.put("avg_snapshot", String.valueOf(profile.getAvgSnapshot()));
        map.put("avg_render_fps", String.valueOf(profile.getAvgRenderFps()));
        map.put("avg_camera_fps", String.valueOf(profile.getAvgCameraFps()));
        // Only valid windows are reported. Each key takes the duration divided by 1000 with
        // integer truncation, e.g. 5000 gives "5s_render_fps" and 1500 gives "1s_render_fps". Two
        // windows that truncate to the same whole second overwrite each other's keys.
        for (RenderProfile.FpsStat stat : profile.getRenderFpsStats()) {
            if (stat.isValid()) {
                map.put(stat.getDuration() / 1000L + "s_render_fps", String.valueOf(stat.getFps()));
                for (Map.Entry entry : stat.getLevelCounts().entrySet()) {
                    // Adds one count per frame level, with the key made from the level's value,
                    // e.g. "5s_render_" followed by that value.
                    map.put(stat.getDuration() / 1000L + "s_render_" + ((RenderProfile.FrameLevel) entry.getKey()).getValue(),
                            String.valueOf(entry.getValue()));
                }
            }
        }
        // Camera windows follow the same pattern but use "camera" in the key, so they never
        // collide with the render keys.
        for (RenderProfile.FpsStat stat : profile.getCameraFpsStats()) {
            if (stat.isValid()) {
                map.put(stat.getDuration() / 1000L + "s_camera_fps", String.valueOf(stat.getFps()));
                for (Map.Entry entry : stat.getLevelCounts().entrySet()) {
                    map.put(stat.getDuration() / 1000L + "s_camera_" + ((RenderProfile.FrameLevel) entry.getKey()).getValue(),
                            String.valueOf(entry.getValue()));
                }
            }
        }
        // Every value goes out as a string in one event under id 19999.
        StatAgent.onEvent(null, 19999, "camera_render_pipe_stat", null, null, null, map);
    }
}
