/*
 * Handles the smart-resolution action from the center view. It dispatches the switch middleware
 * action to the item store, hides the left-bottom toast, and reports a switch click stat and a
 * resolution change. The change report pairs the current resolution, read after the dispatch, with
 * SmartQualityState's default resolution, using source "toast".
 */
package com.alrivik.feature.player.ui.center;

import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState;
import com.bririlin.kmp.kmp_clouddrive.video.model.Resolution;
import com.bririlin.kmp.kmp_clouddrive.video.model.SmartQualityState;
import com.bririlin.kmp.kmp_clouddrive.video.redux.middleware.ItemSwitchSmartResolutionMiddlewareAction;
import com.alrivik.feature.video.stat.KmpVideoUtStatHelper;
import com.alrivik.feature.video.stat.UtEventIds;

import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import app.clouddrive.video.EditorStatSource;
import com.bririlin.kmp.kmp_clouddrive.video.PlayerStats;
import ui.StatDispatcher;

public final class SmartResolutionSwitchAction implements Function0 {
    public final CenterViewManipulator manipulator;

    public SmartResolutionSwitchAction(CenterViewManipulator centerViewManipulator) {
        this.manipulator = centerViewManipulator;
    }

    public final Object invoke() {
        CenterViewManipulator centerViewManipulator = this.manipulator;
        centerViewManipulator.itemStore.dispatch(new ItemSwitchSmartResolutionMiddlewareAction());
        centerViewManipulator.getCenterView().hideLeftBottomToast();
        KmpVideoUtStatHelper kmpVideoUtStatHelper = KmpVideoUtStatHelper.INSTANCE;
        PlayerStats statBundle = EditorStatSource.create(centerViewManipulator.pageStore, centerViewManipulator.itemStore);
        // A null stat bundle skips only the click stat; the resolution report below still runs.
        if (statBundle != null) {
            Map<String, String> buildBaseParams = kmpVideoUtStatHelper.buildBaseParams(statBundle);
            StatDispatcher.INSTANCE.dispatch(UtEventIds.SMART_RESOLUTION_SWITCH, buildBaseParams);
        }
        // Read after the dispatch; a null current resolution skips the report. The stat bundle is
        // built again for the report and passed even when it is null.
        Resolution currentResolution = ((CloudPlayerItemState) centerViewManipulator.itemStore.getState().getValue()).getCurrentResolution();
        if (currentResolution != null) {
            kmpVideoUtStatHelper.reportResolutionChange(EditorStatSource.create(centerViewManipulator.pageStore, centerViewManipulator.itemStore), currentResolution, SmartQualityState.Companion.getDEFAULT_RESOLUTION(), false, "toast");
        }
        return Unit.INSTANCE;
    }
}
