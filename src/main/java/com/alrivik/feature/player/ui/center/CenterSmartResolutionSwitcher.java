/*
 * Handles a tap as a Kotlin Function0 by switching the item to smart resolution, hiding the center
 * view's left-bottom toast and reporting stat events. It dispatches a smart-resolution action
 * tagged SmoothSwitchFrom.USER to the item store. When stats can be built it reports
 * toastNetworkBad with the base params. Then, if the item state holds a current resolution, it
 * reports a change from that resolution to the smart-quality default resolution, with false and
 * the source "toast".
 */
package com.alrivik.feature.player.ui.center;

import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState;
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerStoresKt;
import com.bririlin.kmp.kmp_clouddrive.video.PlayerStats;
import com.bririlin.kmp.kmp_clouddrive.video.model.Resolution;
import com.bririlin.kmp.kmp_clouddrive.video.model.SmartQualityState;
import com.bririlin.kmp.kmp_clouddrive.video.model.SmoothSwitchFrom;
import com.bririlin.kmp.kmp_clouddrive.video.redux.middleware.ItemSwitchSmartResolutionMiddlewareAction;
import com.alrivik.feature.video.stat.KmpVideoUtStatHelper;
import com.alrivik.feature.video.stat.VideoToolStat;

import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import stat.StatReporter;

public final class CenterSmartResolutionSwitcher implements Function0 {

    public final CenterViewManipulator manipulator;

    public CenterSmartResolutionSwitcher(CenterViewManipulator manipulator) {
        this.manipulator = manipulator;
    }

    @Override
    public final Object invoke() {
        CenterViewManipulator manipulator = this.manipulator;
        manipulator.itemStore.dispatch(new ItemSwitchSmartResolutionMiddlewareAction(SmoothSwitchFrom.USER));
        manipulator.getCenterView().hideLeftBottomToast();
        KmpVideoUtStatHelper statHelper = KmpVideoUtStatHelper.INSTANCE;
        PlayerStats playerStats = CloudPlayerStoresKt.fromStores(manipulator.pageStore, manipulator.itemStore);
        if (playerStats == null) {
            statHelper.getClass();
        } else {
            Map<String, String> map = statHelper.buildBaseParams(playerStats);
            StatReporter.instance.report(VideoToolStat.toastNetworkBad, map);
        }
        // The resolution is read after the dispatch call returns. A null resolution skips only the
        // change report, while the toastNetworkBad report above depends only on the stats.
        Resolution currentResolution = ((CloudPlayerItemState) manipulator.itemStore.getStateFlow().getValue()).getCurrentResolution();
        if (currentResolution != null) {
            statHelper.reportResolutionChange(CloudPlayerStoresKt.fromStores(manipulator.pageStore, manipulator.itemStore), currentResolution, SmartQualityState.Companion.getDEFAULT_RESOLUTION(), false, "toast");
        }
        return Unit.INSTANCE;
    }
}
