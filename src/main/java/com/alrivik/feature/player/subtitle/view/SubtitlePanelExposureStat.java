/*
 * Records an exposure of the subtitle panel. invoke() builds stats from the panel's page and item
 * stores and commits a SUBTITLE_PANEL exposure with the resulting params. It returns Unit whether
 * or not anything was logged.
 */
package com.alrivik.feature.player.subtitle.view;

import com.alrivik.feature.video.stat.KmpVideoUtStatHelper;
import com.alrivik.feature.video.stat.UtEventIds;

import java.util.Map;

import app.clouddrive.video.EditorStatSource;
import com.bririlin.kmp.kmp_clouddrive.video.PlayerStats;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import ui.StatDispatcher;

public final class SubtitlePanelExposureStat implements Function0 {
    public final NewVideoSubtitlePanel panel;

    public SubtitlePanelExposureStat(NewVideoSubtitlePanel newVideoSubtitlePanel) {
        this.panel = newVideoSubtitlePanel;
    }

    @Override
    public final Object invoke() {
        KmpVideoUtStatHelper helper = KmpVideoUtStatHelper.INSTANCE;
        NewVideoSubtitlePanel panel = this.panel;
        PlayerStats bundle = EditorStatSource.build(panel.pageStore, panel.itemStore);
        // Without a stats bundle, no exposure is logged.
        if (bundle != null) {
            Map<String, String> params = helper.buildParams(bundle);
            StatDispatcher.INSTANCE.commitExposure(UtEventIds.SUBTITLE_PANEL, params);
        }
        return Unit.INSTANCE;
    }
}
