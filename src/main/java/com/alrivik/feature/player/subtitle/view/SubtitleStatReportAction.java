/*
 * Reports the subtitle panel unfold event. It builds PlayerStats from the panel's page and item
 * stores and turns them into base parameters. It then sends VideoToolStat.outSubtitleUnfold
 * through StatReporter and returns Unit.
 */
package com.alrivik.feature.player.subtitle.view;

import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerStoresKt;
import com.bririlin.kmp.kmp_clouddrive.video.PlayerStats;
import com.alrivik.feature.video.stat.KmpVideoUtStatHelper;
import com.alrivik.feature.video.stat.VideoToolStat;

import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import stat.StatReporter;

public final class SubtitleStatReportAction implements Function0 {
    public final NewVideoSubtitlePanel panel;

    public SubtitleStatReportAction(NewVideoSubtitlePanel newVideoSubtitlePanel) {
        this.panel = newVideoSubtitlePanel;
    }

    @Override
    public final Object invoke() {
        KmpVideoUtStatHelper kmpVideoUtStatHelper = KmpVideoUtStatHelper.INSTANCE;
        PlayerStats fromStores = CloudPlayerStoresKt.fromStores(this.panel.pageStore, this.panel.itemStore);
        // When the stores yield no stats, no event is sent.
        if (fromStores == null) {
            kmpVideoUtStatHelper.getClass();
        } else {
            Map<String, String> buildBaseParams = kmpVideoUtStatHelper.buildBaseParams(fromStores);
            StatReporter.INSTANCE.reportEvent(VideoToolStat.outSubtitleUnfold, buildBaseParams);
        }
        return Unit.INSTANCE;
    }
}
