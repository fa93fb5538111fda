/*
 * Handles a click on the AI subtitle export result. It reports whether the export succeeded,
 * closes the export view and switches the page display status to FloatLittle using the current
 * screen orientation. When the event carries a file path, it opens a URL built from that path.
 * Player stats come from the manipulator's page and item stores.
 */
package com.alrivik.feature.player.ui.center;

import android.view.View;

import com.bririlin.kmp.base.kmp_base.mvi.Effect;
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerPageState;
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerStoresKt;
import com.bririlin.kmp.kmp_clouddrive.video.PlayerStats;
import com.bririlin.kmp.kmp_clouddrive.video.VideoEvent;
import com.bririlin.kmp.kmp_clouddrive.video.model.DisplayStatus;
import com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle.AiSubtitleExportEvent;
import com.alrivik.feature.clouddrive.CloudDriveConfig;
import com.alrivik.feature.video.stat.KmpVideoUtStatHelper;
import com.alrivik.feature.video.stat.VideoToolStat;
import app.player.reducers.DisplayStatusReducer;
import app.deeplink.CloudDriveServiceHolder;
import app.deeplink.DeeplinkRouter;
import stat.StatReporter;

import java.util.Map;

public final class ExportClickListener implements View.OnClickListener {

    public final CenterViewManipulator manipulator;
    /**
     * Must be an AiSubtitleExportEvent, since onClick casts it to that type and any other type
     * throws ClassCastException.
     */
    public final Effect effect;

    public ExportClickListener(CenterViewManipulator manipulator, Effect effect) {
        this.manipulator = manipulator;
        this.effect = effect;
    }

    @Override
    public final void onClick(View view) {
        KmpVideoUtStatHelper statHelper = KmpVideoUtStatHelper.INSTANCE;
        CenterViewManipulator manipulator = this.manipulator;
        PlayerStats stats = CloudPlayerStoresKt.fromStores(manipulator.pageStore, manipulator.itemStore);
        AiSubtitleExportEvent exportEvent = (AiSubtitleExportEvent) effect;
        boolean success = exportEvent.isSuccess();
        // With no stats the report is skipped, but the view still closes and the file still opens.
        if (stats != null) {
            Map<String, String> params = statHelper.buildParams(stats);
            // The params built from the stats gain export_result, which is "success" or "failed"
            // depending on isSuccess.
            params.put("export_result", success ? "success" : "failed");
            StatReporter.instance.onEvent(VideoToolStat.SUBTITLE_EXPORT_RESULT, params);
        }
        manipulator.pageStore.sendIntent(new VideoEvent.ShowAiSubtitleExportView(false));
        // The orientation is read from the page state at click time, so FloatLittle keeps whatever
        // orientation is current.
        manipulator.pageStore.dispatch(new DisplayStatusReducer(new DisplayStatus.FloatLittle(((CloudPlayerPageState) manipulator.pageStore.getState().getValue())
                .getScreenOrientation(), false, 2, null), null, 2, null));
        String filePath = exportEvent.getFilePath();
        // A null path skips navigation. Otherwise CloudDriveConfig.buildFileUrl builds the URL,
        // which is opened through the CloudDriveServiceHolder instance cast from DeeplinkRouter.
        if (filePath != null) {
            DeeplinkRouter router = CloudDriveServiceHolder.getInstance();
            String url = CloudDriveConfig.buildFileUrl(filePath);
            ((CloudDriveServiceHolder) router).open(url);
        }
    }
}
