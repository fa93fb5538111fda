/*
 * Dismiss action for the center view. It sends a page effect that depends on the display status,
 * then reports the center action stat and hides the left-bottom toast. Full screen is treated as
 * playback completion, series play opens the mini more dialog, and every other status sends no
 * effect.
 */
package com.alrivik.feature.player.ui.center;

import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerPageState;
import com.bririlin.kmp.kmp_clouddrive.video.model.DisplayStatus;
import com.alrivik.feature.video.stat.KmpVideoUtStatHelper;
import com.alrivik.feature.video.stat.UtEventIds;

import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import app.clouddrive.video.EditorStatSource;
import app.clouddrive.video.PlayerEvent;
import com.bririlin.kmp.kmp_clouddrive.video.PlayerStats;
import ui.StatDispatcher;

public final class CenterViewDismissAction implements Function0 {
    public final CenterViewManipulator manipulator;

    public CenterViewDismissAction(CenterViewManipulator centerViewManipulator) {
        this.manipulator = centerViewManipulator;
    }

    public final Object invoke() {
        DisplayStatus displayStatus = ((CloudPlayerPageState) this.manipulator.pageStore.getState().getValue()).getDisplayStatus();
        // FullScreen and SeriesPlay are the only statuses that send anything here, and both go
        // through sendEffect, not sendEvent.
        if (displayStatus instanceof DisplayStatus.FullScreen) {
            this.manipulator.pageStore.sendEffect(PlayerEvent.OnPlayCompleteEvent.INSTANCE);
        } else if (displayStatus instanceof DisplayStatus.SeriesPlay) {
            this.manipulator.pageStore.sendEffect(new PlayerEvent.OnShowMiniMoreDialog(true));
        }
        KmpVideoUtStatHelper kmpVideoUtStatHelper = KmpVideoUtStatHelper.INSTANCE;
        CenterViewManipulator centerViewManipulator = this.manipulator;
        PlayerStats statBundle = EditorStatSource.create(centerViewManipulator.pageStore, centerViewManipulator.itemStore);
        // A null stat bundle skips only the report; the toast below is still hidden.
        if (statBundle != null) {
            Map<String, String> buildBaseParams = kmpVideoUtStatHelper.buildBaseParams(statBundle);
            StatDispatcher.INSTANCE.dispatch(UtEventIds.Companion.getCenterActionEvent(), buildBaseParams);
        }
        // Hiding the toast happens on every path, whatever the display status or the stat outcome.
        this.manipulator.getCenterView().hideLeftBottomToast();
        return Unit.INSTANCE;
    }
}
