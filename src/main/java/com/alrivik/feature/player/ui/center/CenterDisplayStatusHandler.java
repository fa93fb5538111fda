/*
 * Handles a tap as a Kotlin Function0 by opening a panel that fits the current display status,
 * reporting a stat event, then hiding the center view's left-bottom toast. The display status is
 * read once, from the page store's state flow value at call time. Full screen posts the
 * more-settings panel event, series play posts the mini more-dialog event with true, and any other
 * status posts nothing. The stat and toast steps run whatever the status is.
 */
package com.alrivik.feature.player.ui.center;

import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerPageState;
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerStoresKt;
import com.bririlin.kmp.kmp_clouddrive.video.PlayerStats;
import com.bririlin.kmp.kmp_clouddrive.video.VideoEvent;
import com.bririlin.kmp.kmp_clouddrive.video.model.DisplayStatus;
import com.alrivik.feature.video.stat.KmpVideoUtStatHelper;
import com.alrivik.feature.video.stat.VideoToolStat;

import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import stat.StatReporter;

public final class CenterDisplayStatusHandler implements Function0 {

    public final CenterViewManipulator manipulator;

    public CenterDisplayStatusHandler(CenterViewManipulator manipulator) {
        this.manipulator = manipulator;
    }

    @Override
    public final Object invoke() {
        CenterViewManipulator manipulator = this.manipulator;
        DisplayStatus displayStatus = ((CloudPlayerPageState) manipulator.pageStore.getStateFlow().getValue()).getDisplayStatus();
        if (displayStatus instanceof DisplayStatus.FullScreen) {
            manipulator.pageStore.postEffect(VideoEvent.ShowMoreSettingPanelEvent.INSTANCE);
        } else if (displayStatus instanceof DisplayStatus.SeriesPlay) {
            manipulator.pageStore.postEffect(new VideoEvent.OnShowMiniMoreDialog(true));
        } else {
            Unit unit = Unit.INSTANCE;
        }
        KmpVideoUtStatHelper statHelper = KmpVideoUtStatHelper.INSTANCE;
        // fromStores builds stats from the page and item stores together; when it returns null no
        // report is sent, but the toast below is still hidden.
        PlayerStats playerStats = CloudPlayerStoresKt.fromStores(manipulator.pageStore, manipulator.itemStore);
        if (playerStats == null) {
            statHelper.getClass();
        } else {
            Map<String, String> map = statHelper.buildBaseParams(playerStats);
            StatReporter.instance.report(VideoToolStat.INSTANCE.getToastBackgroundPlay(), map);
        }
        manipulator.getCenterView().hideLeftBottomToast();
        return Unit.INSTANCE;
    }
}
