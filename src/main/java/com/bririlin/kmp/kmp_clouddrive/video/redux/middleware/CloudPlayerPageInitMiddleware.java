/*
 * Seeds a page store with the user's playback defaults when the page initialises. It reads
 * AppSettings, PlayerSettings, PausePlayWaySetting and a feature record from VideoServiceDelegate.
 * Each group of values is then dispatched to the PageStore as its own UpdatePlayerStateReducer, in
 * a fixed sequence: playback modes, long-press speed, pause/play way, vertical swipe mode, then
 * forward step. Each reducer fills only the positions it carries and leaves every other argument
 * null, so later dispatches only touch their own fields.
 */
package com.bririlin.kmp.kmp_clouddrive.video.redux.middleware;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.bririlin.kmp.base.kmp_base.mvi.Middleware;
import com.bririlin.kmp.base.kmp_base.mvi.Store;
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerPageState;
import com.bririlin.kmp.kmp_clouddrive.video.VideoServiceDelegate;
import com.bririlin.kmp.kmp_clouddrive.video.model.DownUpScrollWay;
import com.bririlin.kmp.kmp_clouddrive.video.model.PausePlayWay;
import com.bririlin.kmp.kmp_clouddrive.video.model.PlaySpeed;
import com.bririlin.kmp.kmp_clouddrive.video.util.PausePlayWaySetting;
import com.bririlin.kmp.kmp_clouddrive.video.util.PlayerSettings;

import cloudplayer.state.PageStore;

import app.player.reducers.UpdatePlayerStateReducer;

import settings.AppSettings;
import settings.SettingsStore;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 页面初始化中间件
 * 功能：在页面初始化时设置播放器的默认播放配置
 */
public final class CloudPlayerPageInitMiddleware implements Middleware<CloudPlayerPageState> {
    /**
     * Instrumentation hook; when it reports support for id "1", call is routed through it instead
     * of running the body.
     */
    private static transient ISurgeon $surgeonFlag;

    @Nullable
    @Override
    public Object call(@NotNull Store<CloudPlayerPageState> store, @NotNull Continuation<? super Unit> continuation) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            // The hook's result is returned as-is and none of the defaults below are dispatched.
            return surgeon.surgeon$dispatch("1", new Object[]{this, store, continuation});
        }
        // Only a PageStore receives defaults; any other Store gets no dispatch and the call still
        // returns Unit.
        if (store instanceof PageStore) {
            AppSettings settings = AppSettings.INSTANCE;
            int defaultPlaybackMode = 0;
            // A stored cloud_talroro_play_way value wins even when it is 0; PlayerSettings is
            // consulted only when the key is absent.
            if (SettingsStore.DefaultImpls.hasKey$default(settings, "cloud_talroro_play_way", null, 2, null)) {
                defaultPlaybackMode = SettingsStore.DefaultImpls.getInt$default(settings, "cloud_talroro_play_way", 0, null, 4, null);
            } else {
                PlayerSettings instance = PlayerSettings.INSTANCE;
                defaultPlaybackMode = instance.getSubtitleMaxCountCached();
            }
            int portraitPlaybackMode = 0;
            // Same rule for the portrait mode, with getSubtitleMaxCountLimit as the fallback
            // instead of getSubtitleMaxCountCached.
            if (SettingsStore.DefaultImpls.hasKey$default(settings, "cloud_talroro_play_way_portrait", null, 2, null)) {
                portraitPlaybackMode = SettingsStore.DefaultImpls.getInt$default(settings, "cloud_talroro_play_way_portrait", 0, null, 4, null);
            } else {
                PlayerSettings instance2 = PlayerSettings.INSTANCE;
                portraitPlaybackMode = instance2.getSubtitleMaxCountLimit();
            }
            // An absent auto-swipe key reads as false.
            boolean autoSwipeUp = SettingsStore.DefaultImpls.getBoolean$default(
                    settings,
                    "cloud_talroro_backup_series_auto_swipe_up",
                    false,
                    null,
                    4,
                    null
            );
            PageStore pageStore = (PageStore) store;

            // The landscape mode, portrait mode and auto-swipe flag go to the store together in
            // one reducer.
            pageStore.dispatch(
                    new UpdatePlayerStateReducer(
                        null, null, null, null, null, null, null, null, null, null,
                        null, null, null, null, null, null, null, null,
                        defaultPlaybackMode,
                        portraitPlaybackMode,
                        autoSwipeUp,
                        null, null, null, null, null, null,
                        132382719,
                        null
                    )
            );
            PlaySpeed playSpeed = null;
            // The stored long-press speed is honoured only when the
            // ro.global.feature.play_speed_10x record exists.
            if (VideoServiceDelegate.INSTANCE.hasRecord("ro.global.feature.play_speed_10x")) {
                // Lookup order: cloud_talroro_long_press_play_speed, then
                // video_long_press_play_speed in the "settings" store, then 2.0 when
                // isLongpressRate2xEnabled is true and 3.0 when it is false.
                float videoPlaySpeed = settings.getFloat(
                    "cloud_talroro_long_press_play_speed",
                    settings.getFloat(
                        "video_long_press_play_speed",
                        !PlayerSettings.INSTANCE.isLongpressRate2xEnabled() ? 3.0f : 2.0f,
                        "settings"
                    ),
                    null
                );
                playSpeed = new PlaySpeed(videoPlaySpeed);
                pageStore.dispatch(
                        new UpdatePlayerStateReducer(
                            null, null, null, null, null, null, null, null, null, null,
                            null, null, null, null, null, null, null, null, null, null,
                            null,
                            playSpeed,
                            null, null, null, null, null,
                            132120575,
                            null
                        )
                );
            } else {
                // Without that feature record, stored speed settings are ignored and 2.0 is always
                // dispatched.
                pageStore.dispatch(
                        new UpdatePlayerStateReducer(
                            null, null, null, null, null, null, null, null, null, null,
                            null, null, null, null, null, null, null, null, null, null,
                            null,
                            new PlaySpeed(2.0f),
                            null, null, null, null, null,
                            132120575,
                            null
                        )
                );
            }
            // The pause/play way comes from PausePlayWaySetting rather than AppSettings and is
            // dispatched on its own.
            PausePlayWay pausePlayWay = PausePlayWaySetting.INSTANCE.getPausePlayWay();
            pageStore.dispatch(
                    new UpdatePlayerStateReducer(
                        null, null, null, null, null, null, null, null, null, null,
                        null, null, null, null, null, null, null, null, null, null,
                        null, null,
                        pausePlayWay,
                        null, null, null, null,
                        130023423,
                        null
                    )
            );
            // True selects ChangeVideo and false selects VolumeLight. An absent
            // cloud_talroro_down_up_scroll falls back to setting_video_vertical_move_paging, which
            // itself defaults to true.
            DownUpScrollWay downUpScrollWay = SettingsStore.DefaultImpls.getBoolean$default(
                    settings, "cloud_talroro_down_up_scroll",
                    settings.getBoolean("setting_video_vertical_move_paging", true, "settings"),
                    null, 4, null) ? DownUpScrollWay.ChangeVideo : DownUpScrollWay.VolumeLight;

            pageStore.dispatch(
                    new UpdatePlayerStateReducer(
                        null, null, null, null, null, null, null, null, null, null,
                        null, null, null, null, null, null, null, null, null, null,
                        null, null, null,
                        downUpScrollWay,
                        null, null, null,
                        125829119,
                        null
                    )
            );
            // The forward step defaults to 10 when cloud_talroro_forward_step is absent; a stored
            // value is passed on as read.
            int forwardStep = SettingsStore.DefaultImpls.getInt$default(settings, "cloud_talroro_forward_step", 10, null, 4, null);
            pageStore.dispatch(
                    new UpdatePlayerStateReducer(
                        null, null, null, null, null, null, null, null, null, null,
                        null, null, null, null, null, null, null, null, null, null,
                        null, null, null, null,
                        forwardStep,
                        null, null,
                        117440511,
                        null
                    )
            );
        }
        // The continuation is used only by the hook; all dispatches above run synchronously before
        // Unit is returned.
        return Unit.INSTANCE;
    }
}
