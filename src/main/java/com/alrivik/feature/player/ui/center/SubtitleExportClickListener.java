/*
 * On click, reports whether the subtitle export succeeded and closes the anthology panel. It then
 * switches the page to floating-little in its current orientation and opens the exported path
 * through the deeplink router when a path exists. The effect given at construction must be a
 * SubtitleExportEffect, because onClick casts it.
 */
package com.alrivik.feature.player.ui.center;

import android.view.View;

import com.bririlin.kmp.base.kmp_base.mvi.Effect;
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerPageState;
import com.bririlin.kmp.kmp_clouddrive.video.model.DisplayStatus;
import com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle.SubtitleExportEffect;
import com.alrivik.feature.clouddrive.CloudDriveConfig;
import com.alrivik.feature.video.stat.KmpVideoUtStatHelper;
import com.alrivik.feature.video.stat.UtEventIds;

import java.util.Map;

import app.request.HandlerRegistrar;
import app.request.DeeplinkRouter;
import app.clouddrive.video.EditorStatSource;
import app.clouddrive.video.PlayerEvent;
import com.bririlin.kmp.kmp_clouddrive.video.PlayerStats;
import reducer.AssetBatchRunnable;
import ui.StatDispatcher;

public final class SubtitleExportClickListener implements View.OnClickListener {
    public final CenterViewManipulator manipulator;
    public final Effect store;

    public SubtitleExportClickListener(CenterViewManipulator centerViewManipulator, Effect effect) {
        this.manipulator = centerViewManipulator;
        this.store = effect;
    }

    public void onClick(View view) {
        KmpVideoUtStatHelper kmpVideoUtStatHelper = KmpVideoUtStatHelper.INSTANCE;
        CenterViewManipulator centerViewManipulator = this.manipulator;
        PlayerStats statBundle = EditorStatSource.create(centerViewManipulator.pageStore, centerViewManipulator.itemStore);
        // Any other effect type throws ClassCastException on click. success is read even when no
        // stat ends up being sent.
        SubtitleExportEffect exportEffect = (SubtitleExportEffect) this.store;
        boolean success = exportEffect.isSuccess();
        if (statBundle != null) {
            Map<String, String> buildBaseParams = kmpVideoUtStatHelper.buildBaseParams(statBundle);
            buildBaseParams.put("export_result", success ? "success" : "failed");
            StatDispatcher.INSTANCE.dispatch(UtEventIds.SUBTITLE_EXPORT_RESULT, buildBaseParams);
        }
        // The panel is closed and the display status changed before navigation, so the page is
        // already floating-little when the URL is handled.
        this.manipulator.pageStore.sendEvent(new PlayerEvent.OnShowAnthologyPanelEvent(false));
        this.manipulator.pageStore.dispatch(new AssetBatchRunnable(new DisplayStatus.FloatLittle(((CloudPlayerPageState) this.manipulator.pageStore.getState().getValue()).getScreenOrientation(), false, 2, null), null, 2, null));
        String path = exportEffect.getPath();
        // A null path still closes the panel and changes the display; only opening the file is
        // skipped. CloudDriveConfig.buildOpenUrl turns the path into the URL handed to the router.
        if (path != null) {
            HandlerRegistrar handler = DeeplinkRouter.getInstance();
            ((DeeplinkRouter) handler).handle(CloudDriveConfig.buildOpenUrl(path));
        }
    }
}
