package com.bririlin.kmp.kmp_clouddrive.video.slide_video_page.controller;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.bririlin.kmp.base.kmp_base.mvi.Store;
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState;
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerPageState;
import com.bririlin.kmp.kmp_clouddrive.video.PlayItem;
import com.bririlin.kmp.kmp_clouddrive.video.PlayerStats;
import com.bririlin.kmp.kmp_clouddrive.video.VideoIntentHandler;
import com.bririlin.kmp.kmp_clouddrive.video.model.CloudPlayerPageParams;
import com.bririlin.kmp.kmp_clouddrive.video.model.response.TabInfo;
import com.bririlin.kmp.kmp_clouddrive.video.stat.KmpAnthologyStatHelper;

import kotlinx.coroutines.flow.MutableStateFlow;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Contract for the slide video page: per-item stores, the page store and state, and switching the
 * playing item.
 */
public interface SlideVideoPageView extends VideoIntentHandler {
    void changePlayingVideo(@NotNull PlayItem playItem, @NotNull TabInfo tabInfo, @NotNull KmpAnthologyStatHelper.AutoSwitchType autoSwitchType);

    void changePlayingVideoInherit(@NotNull PlayItem playItem, @NotNull TabInfo tabInfo, boolean inherit, @NotNull KmpAnthologyStatHelper.AutoSwitchType autoSwitchType);

    @Nullable
    PlayItem getCurrentPlayItem();

    @Nullable
    PlayItem getLastPlayItem();

    /**
     * Nullable lookup; getItemStoreFor is declared non-null for the same argument.
     */
    @Nullable
    Store<CloudPlayerItemState> findItemStore(@NotNull PlayItem playItem);

    @NotNull
    Store<CloudPlayerItemState> getItemStoreFor(@NotNull PlayItem playItem);

    @NotNull
    MutableStateFlow<Store<CloudPlayerItemState>> getItemStoreFlow();

    @NotNull
    CloudPlayerPageParams getPageParams();

    @Nullable
    PlayerStats getPlayerController();

    boolean isPlaybackActive();

    void reload();

    /* Bridges that fill in Kotlin default arguments. */
    public static final class SlideVideoPageDefaults {
        private static transient ISurgeon $surgeonFlag;

        /**
         * Mask bits follow parameter position, so bit 4 marks the third parameter, autoSwitchType,
         * as omitted and substitutes MANUAL. Any non-null superCall is rejected.
         */
        public static void changePlayingVideoDefaults(SlideVideoPageView view, PlayItem playItem, TabInfo tabInfo,
                KmpAnthologyStatHelper.AutoSwitchType autoSwitchType, int mask, Object superCall) {
            if (superCall != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: changePlayingVideo");
            }
            view.changePlayingVideo(playItem, tabInfo, (mask & 4) != 0 ? KmpAnthologyStatHelper.AutoSwitchType.MANUAL : autoSwitchType);
        }

        public static void changePlayingVideoInheritDefaults(SlideVideoPageView view, PlayItem playItem, TabInfo tabInfo,
                boolean inherit, KmpAnthologyStatHelper.AutoSwitchType autoSwitchType, int mask, Object superCall) {
            if (superCall != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: changePlayingVideoInherit");
            }
            // Here inherit is third and autoSwitchType fourth: mask 4 gives inherit false, mask 8
            // gives MANUAL, and mask 12 applies both.
            view.changePlayingVideoInherit(playItem, tabInfo, (mask & 4) != 0 ? false : inherit,
                    (mask & 8) != 0 ? KmpAnthologyStatHelper.AutoSwitchType.MANUAL : autoSwitchType);
        }
    }

    @NotNull
    Store<CloudPlayerPageState> getPageStore();

    @NotNull
    CloudPlayerPageState getPageState();
}
