/*
 * Handles a click on the projection enhance switch. It flips the switch, reads the new state, logs
 * it, saves it under a preference key and records a switch stat for the current video with the
 * source "panel".
 */
package com.alrivik.feature.video.player.manipulator.fullscreenmanipulator.extendlayer;

import android.view.View;

import com.alrivik.feature.video.proj.ProjLog;
import com.alrivik.feature.video.stat.VideoStatHelper;

import fv2.PreferenceStore;

class ProjectionEnhanceSwitchListener implements View.OnClickListener {
    final VideoProjectionPanel panel;

    ProjectionEnhanceSwitchListener(VideoProjectionPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onClick(View view) {
        VideoProjectionPanel.getEnhanceSwitch(panel).toggle();
        // Read after toggle, so isOpen is the state the user just chose.
        boolean isOpen = VideoProjectionPanel.getEnhanceSwitch(panel).getSelectStatus();
        ProjLog.i("VideoProjectionPanel", "click enhance switch:" + isOpen);
        PreferenceStore.getInstance().putBoolean("video_projection_enhanced_mode_enable", isOpen);
        VideoStatHelper.recordSwitch(VideoProjectionPanel.getPlayer(panel).getVideoId(), isOpen, "panel");
    }
}
