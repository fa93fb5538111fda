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

import player.VideoPageBase;

/**
 * Contract for the slide video page: per-item stores, the page store and state, and switching the
 * playing item.
 */
public interface SlideVideoPageView extends VideoIntentHandler, VideoPageBase {
    default void changePlayingVideo(@NotNull PlayItem playItem, @NotNull TabInfo tabInfo, @NotNull KmpAnthologyStatHelper.AutoSwitchType autoSwitchType) {
        switchToVideo(playItem, tabInfo, autoSwitchType);
    }

    /** A switch the user made: autoSwitchType MANUAL, as SlideVideoPageDefaults fills it in. */
    default void changePlayingVideo(@NotNull PlayItem playItem, @NotNull TabInfo tabInfo) {
        changePlayingVideo(playItem, tabInfo, KmpAnthologyStatHelper.AutoSwitchType.MANUAL);
    }

    default void changePlayingVideoInherit(@NotNull PlayItem playItem, @NotNull TabInfo tabInfo, boolean inherit, @NotNull KmpAnthologyStatHelper.AutoSwitchType autoSwitchType) {
        changePlayItem(playItem, tabInfo, inherit, autoSwitchType);
    }

    /** The item the page plays now, as its tab list state holds it. */
    @Nullable
    default PlayItem getCurrentPlayItem() {
        return getPageState().getPlayTabListState().getCurrentIndex();
    }

    @Nullable
    PlayItem getLastPlayItem();

    /**
     * Nullable lookup; getItemStoreFor is declared non-null for the same argument.
     */
    @Nullable
    Store<CloudPlayerItemState> getItemStore(@NotNull PlayItem playItem);

    /** The same lookup as getItemStore, under the name the page itself calls. */
    @Nullable
    default Store<CloudPlayerItemState> findItemStore(@NotNull PlayItem playItem) {
        return getItemStore(playItem);
    }

    @NotNull
    default Store<CloudPlayerItemState> getItemStoreFor(@NotNull PlayItem playItem) {
        return getOrCreateItemStore(playItem);
    }

    /** The store of the playing item, as it changes. */
    @NotNull
    default MutableStateFlow<Store<CloudPlayerItemState>> getItemStoresFlow() {
        return getCurrentItemStoreFlow();
    }

    /** The same flow as getItemStoresFlow, under the name the page's own collectors read. */
    @NotNull
    default MutableStateFlow<Store<CloudPlayerItemState>> getItemStoreFlow() {
        return getItemStoresFlow();
    }

    /** The same flow again, under the name the floating window's surface tasks read. */
    @NotNull
    default MutableStateFlow<Store<CloudPlayerItemState>> getStoreFlow() {
        return getItemStoresFlow();
    }

    @NotNull
    CloudPlayerPageParams getPageParams();

    /** The stat context of the page and its playing item. */
    @Nullable
    default PlayerStats getPlayerController() {
        return getStatContext();
    }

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

    /** The page store again, under the name some callers read it by. */
    @NotNull
    default Store<CloudPlayerPageState> getStore() {
        return getPageStore();
    }

    @NotNull
    CloudPlayerPageState getPageState();
}
