package com.alrivik.feature.video.stat;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.video.player.PlayerCallBackData;

import java.util.HashMap;
import java.util.Map;

import app.camera.contract.StatEvent;
import app.camera.contract.StrUtil;
import app.cloud.projection.CloudDriveVideo;

/** Stat helpers of the projection (cast) of videos. */
public final class StatHelper {

    /** Adds params to a stat of the player. */
    public interface StatCallback {
        void onStat(HashMap hashMap);
    }

    private static final String PAGE = "Page_video_player";
    private static final String SPM_A = "12674040";

    private StatHelper() {
    }

    /** Adds what the projected cloud video is: its resolution, size, format and codecs. */
    public static void appendVideoInfo(CloudDriveVideo video, Map<String, String> params) {
        if (video == null || params == null) {
            return;
        }
        params.put("proj_resolution", video.getResolution());
        params.put("proj_duration", String.valueOf(video.getDuration()));
        params.put("proj_size", String.valueOf(video.getSize()));
        params.put("proj_format", video.getFormat());
        params.put("proj_width", String.valueOf(video.getWidth()));
        params.put("proj_height", String.valueOf(video.getHeight()));
        params.put("proj_codec", video.getCodec());
        params.put("proj_fps", String.valueOf(video.getFps()));
        params.put("proj_hls_type", video.getHlsType());
        params.put("proj_audio_codec", video.getAudioCodec());
        params.put("proj_trans_status", video.getTransStatus());
    }

    /** Reports that the enhanced projection mode was switched on or off. */
    public static void statEnhanceModeClick(PlayerCallBackData data, boolean enabled, String from) {
        HashMap<String, String> params = VideoStatHelper.buildParams(data);
        params.put("status", enabled ? "1" : "0");
        params.put("from", from);
        StatEvent event = StatEvent.ofWithArg(PAGE, "projection_enhance_click",
                StrUtil.concat3(SPM_A, "projection", "enhance_click"), "video");
        StatAgent.click(event, params);
    }
}
