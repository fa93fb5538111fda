/*
 * Handles a tap as a Kotlin Function0 by dispatching a resolution switch to the item store, hiding
 * the center view's left-bottom toast, then reporting the toastPerfBad stat. The target resolution
 * comes from the stored effect. That effect must be a ShowDolbyBitrateDowngradeGuideToast intent,
 * because invoke casts it and throws ClassCastException for any other type before anything is
 * dispatched.
 */
package com.alrivik.feature.player.ui.center;

import com.bririlin.kmp.base.kmp_base.mvi.Effect;
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerStoresKt;
import com.bririlin.kmp.kmp_clouddrive.video.PlayerIntent;
import com.bririlin.kmp.kmp_clouddrive.video.PlayerStats;
import com.bririlin.kmp.kmp_clouddrive.video.model.SmoothSwitchFrom;
import com.bririlin.kmp.kmp_clouddrive.video.redux.middleware.ItemSwitchResolutionMiddlewareAction;
import com.alrivik.feature.video.stat.KmpVideoUtStatHelper;
import com.alrivik.feature.video.stat.VideoToolStat;

import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import stat.StatReporter;

public final class CenterResolutionSwitcher implements Function0 {

    public final CenterViewManipulator manipulator;
    public final Effect resolutionAction;

    public CenterResolutionSwitcher(CenterViewManipulator manipulator, Effect resolutionAction) {
        this.manipulator = manipulator;
        this.resolutionAction = resolutionAction;
    }

    @Override
    public final Object invoke() {
        CenterViewManipulator manipulator = this.manipulator;
        // The switch is tagged SmoothSwitchFrom.USER and is dispatched before the toast is hidden
        // and the stat is sent.
        manipulator.itemStore.dispatch(new ItemSwitchResolutionMiddlewareAction(((PlayerIntent.ShowDolbyBitrateDowngradeGuideToast) resolutionAction).getTargetResolution(), SmoothSwitchFrom.USER));
        manipulator.getCenterView().hideLeftBottomToast();
        KmpVideoUtStatHelper statHelper = KmpVideoUtStatHelper.INSTANCE;
        // Stats are built only after the dispatch call returns; a null result skips the report and
        // nothing else.
        PlayerStats playerStats = CloudPlayerStoresKt.fromStores(manipulator.pageStore, manipulator.itemStore);
        if (playerStats == null) {
            statHelper.getClass();
        } else {
            Map<String, String> map = statHelper.buildBaseParams(playerStats);
            StatReporter.instance.report(VideoToolStat.toastPerfBad, map);
        }
        return Unit.INSTANCE;
    }
}
