/*
 * Runs live streams: a LiveBasePlayer created with CacheStatus.LIVE whose engine options come from
 * CMS switches. configPlayer first applies the base setup and then layers live options on top:
 * memory mode, buffer time, optional catch-up-frame thresholds, adaptive streaming, SEI parsing
 * and event tracking. Playback speed is locked at 1 and the end of a stream is reported as an
 * error. Preloading and the adaptive-stream setters also check the CMS switch
 * "evvevel_adaptive_stream_enable" or "evvevel_preload_enable" before they touch the player.
 */
package com.alrivik.feature.evvevel.pull.adapter;

import android.content.Context;

import com.alrivik.feature.video.VideoPlayer;
import com.alrivik.feature.video.VideoPlayerCore;
import com.ucweb.common.util.thread.ThreadManager;
import com.evvevel.interact.business.EvveVelConfigHelper;
import com.evvevel.interact.business.utils.EvveVelLog;

import cms.CmsConfig;

import livecommon.PlayerSettings;

import playback.CacheStatus;
import playback.CacheStatusExtra;

import util.StringUtils2;

import videoutils.UrlUtils;

public class LiveOnlinePlayer extends LiveBasePlayer {
    /**
     * The last adaptive-stream info passed to the player. It is read and written only inside the
     * task posted by setAdaptiveStreamInfo and is used to skip repeats.
     */
    private String adaptiveStreamInfo;

    public LiveOnlinePlayer(Context context, String membershipId, String pvData) {
        super(context, CacheStatus.LIVE, CacheStatusExtra.DEFAULT, membershipId, pvData);
    }

    @Override
    protected void configPlayer() {
        VideoPlayerCore player = this.player;
        super.configPlayer();
        ((VideoPlayer) player).setOption("rw.instance.mem_mode", "1");
        // reading a static field makes sure PlayerSettings is initialized
        int settingsFlag = PlayerSettings.INIT_FLAG;
        String ap_hwa_enable = CmsConfig.getString("evvevel_apollo_hwa_enable", "");
        if (StringUtils2.isNotEmpty(ap_hwa_enable)) {
            ((VideoPlayer) player).setOption("rw.instance.ap_hwa_enable", ap_hwa_enable);
        }
        // The integer setting is sent as a string, so the default becomes the option value "500".
        String next_buffer_time = String.valueOf(CmsConfig.getInt("evvevel_player_next_buffer_time", 500));
        ((VideoPlayer) player).setOption("rw.instance.next_buffer_time", next_buffer_time);
        // Catch-up-frame options are sent only when both the CMS switch and the player's global
        // feature option are on. Each threshold inside is then sent only if its CMS string is
        // non-empty, so unset values keep the player's own defaults.
        if (CmsConfig.getBoolean("evvevel_enable_live_catch_up_frame", false)
                && UrlUtils.isGlobalOptionEnabled("rw.global.feature_live_catch_up_frame")) {
            ((VideoPlayer) player).setOption("rw.instance.enable_live_catch_up_frame", "1");
            String catch_up_frame_play_bfm_ms = CmsConfig.getString("evvevel_catch_up_frame_play_bfm_ms", "");
            if (StringUtils2.isNotEmpty(catch_up_frame_play_bfm_ms)) {
                ((VideoPlayer) player).setOption("rw.instance.lb_play_thr_ms", catch_up_frame_play_bfm_ms);
            }
            String catch_up_frame_drop_bfl_ms = CmsConfig.getString("evvevel_catch_up_frame_drop_bfl_ms", "");
            if (StringUtils2.isNotEmpty(catch_up_frame_drop_bfl_ms)) {
                ((VideoPlayer) player).setOption("rw.instance.lb_drop_thr_ms", catch_up_frame_drop_bfl_ms);
            }
            String catch_up_frame_speedup_bfh_ms = CmsConfig.getString("evvevel_lb_spd_thr_ms", "");
            if (StringUtils2.isNotEmpty(catch_up_frame_speedup_bfh_ms)) {
                ((VideoPlayer) player).setOption("rw.instance.lb_spd_thr_ms", catch_up_frame_speedup_bfh_ms);
            }
            String catch_up_frame_speed = CmsConfig.getString("evvevel_lb_speedup_speed", "");
            if (StringUtils2.isNotEmpty(catch_up_frame_speed)) {
                ((VideoPlayer) player).setOption("rw.instance.lb_speedup_speed", catch_up_frame_speed);
            }
        }
        // Adaptive streaming is on unless CMS turns it off, since this switch defaults to true.
        // setAdaptiveStreamEnable and setAdaptiveStreamInfo check the same switch.
        if (CmsConfig.getBoolean("evvevel_adaptive_stream_enable", true)) {
            ((VideoPlayer) player).setOption("rw.instance.enable_adaptive_stream", "1");
            String adaptive_stream_config = CmsConfig.getString("evvevel_adaptive_stream_config", "");
            if (StringUtils2.isNotEmpty(adaptive_stream_config)) {
                ((VideoPlayer) player).setOption("rw.instance.adaptive_stream_config", adaptive_stream_config);
            }
            String init_resolution_config = CmsConfig.getString("evvevel_init_resolution_config", "");
            if (StringUtils2.isNotEmpty(init_resolution_config)) {
                // The initial resolution goes to EvveVelConfigHelper, not to a player option.
                EvveVelConfigHelper.setInitResolution(init_resolution_config);
            }
        }
        if (CmsConfig.getBoolean("evvevel_enable_sei_parser", false)) {
            ((VideoPlayer) player).setOption("rw.instance.enable_sei_parser", "1");
        }
        // Set independently of evvevel_enable_sei_parser; each switch sends its own option.
        if (CmsConfig.getBoolean("evvevel_enable_sei_parser_only_i_frame", false)) {
            ((VideoPlayer) player).setOption("rw.instance.enable_sei_parser_only_i_frame", "1");
        }
        if (CmsConfig.getBoolean("evvevel_event_track_enable", false)) {
            ((VideoPlayer) player).setOption("rw.instance.event_track_enable", "1");
        }
    }

    /**
     * Live playback runs at a fixed speed, so rate changes are dropped.
     */
    @Override
    public void setPlayRate(float rate) {
        // ignore
    }

    @Override
    public float getPlayRate() {
        return 1;
    }

    @Override
    public float[] getPlayRateRange() {
        // A range with equal bounds of 1 tells callers that no other speed is available.
        return new float[] { 1, 1 };
    }

    @Override
    protected void notifyCompletion() {
        // The base completion notification is replaced by notifyError(-1, 0), so listeners see the
        // end of a live stream as an error.
        notifyError(-1, 0);
    }


    @Override
    public void preload() {
        VideoPlayerCore player = this.player;
        // reading a static field makes sure PlayerSettings is initialized
        int settingsFlag = PlayerSettings.INIT_FLAG;
        // With preload switched off in CMS, this method does nothing and the player is not
        // prepared.
        if (CmsConfig.getBoolean("evvevel_preload_enable", true)) {
            EvveVelLog.d("LiveApolloPlayer", "preload");
            ((VideoPlayer) player).setOption("rw.instance.enable_player_preload", "1");
            // The CMS value is passed through as a string, defaulting to "5".
            String prepared_sesc = CmsConfig.getString("evvevel_preload_sesc", "5");
            ((VideoPlayer) player).setOption("rw.instance.prepared_sesc", prepared_sesc);
            ((VideoPlayer) player).prepareAsync();
        }
    }

    @Override
    public void setAdaptiveStreamEnable(boolean enable) {
        EvveVelLog.i("LiveApolloPlayer", "setAdaptiveStreamEnable: enable = [" + enable + "]");
        // The CMS switch can only turn the feature off. For example, enable=true with the switch
        // false sends "0", and enable=false always sends "0".
        enable = enable && CmsConfig.getBoolean("evvevel_adaptive_stream_enable", true);
        ((VideoPlayer) player).setOption("rw.instance.enable_adaptive_stream", enable ? "1" : "0");
    }

    @Override
    public void setAdaptiveStreamInfo(String info) {
        if (player == null) {
            return;
        }
        // reading a static field makes sure PlayerSettings is initialized
        int settingsFlag = PlayerSettings.INIT_FLAG;
        if (!CmsConfig.getBoolean("evvevel_adaptive_stream_enable", true)) {
            return;
        }
        // Empty info is ignored, so a value already set is never cleared.
        if (StringUtils2.isNotEmpty(info)) {
            ThreadManager.post(() -> {
                // The comparison runs inside the posted task, so posting the same info several
                // times sends only one option update.
                if (StringUtils2.isNotEmpty(info) && !StringUtils2.isEqual(adaptiveStreamInfo, info)) {
                    adaptiveStreamInfo = info;
                    ((VideoPlayer) player).setOption("rw.instance.adaptive_stream_info", info);
                    EvveVelLog.i("LiveApolloPlayer", "setAdaptiveStreamInfo: info = [" + info + "]");
                }
            });
        }
    }

}
