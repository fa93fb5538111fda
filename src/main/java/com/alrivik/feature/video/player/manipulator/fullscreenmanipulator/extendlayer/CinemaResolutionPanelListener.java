/*
 * Relays events from the intelligent-cinema resolution list back to IntelligentCinemaPanel: a
 * panel action becomes a message to the panel's observer, and a picked resolution goes to the
 * panel's selectResolution with its free flag.
 */
package com.alrivik.feature.video.player.manipulator.fullscreenmanipulator.extendlayer;

import androidx.annotation.NonNull;

import com.alrivik.feature.video.player.resolution.Resolution;
import com.alrivik.feature.video.player.view.resolution.IntelligentCinemaResolutionAdapter;

class CinemaResolutionPanelListener implements IntelligentCinemaResolutionAdapter.ResolutionClickListener {
    // 外部类引用
    final IntelligentCinemaPanel panel;

    // 构造函数，传入外部类的实例
    CinemaResolutionPanelListener(IntelligentCinemaPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onPanelAction() {
        // The observer may be absent; then the panel action is dropped.
        if (IntelligentCinemaPanel.getObserver(panel) != null) {
            IntelligentCinemaPanel.getObserver(panel).handleMessage(10216, null, null);
        }
    }

    @Override
    public void onResolutionSelected(int position, @NonNull Resolution resolution, boolean isFree) {
        IntelligentCinemaPanel.selectResolution(panel, resolution, isFree);
    }
}
