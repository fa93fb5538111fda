/*
 * Handles clicks on the projection panel's enhanced-mode switch: it flips the checkbox, saves the
 * new state to AppConfig and reports it to statistics.
 */
package com.alrivik.feature.video.player.manipulator.fullscreenmanipulator.extendlayer;

import android.view.View;

import com.alrivik.feature.video.proj.ProjLog;
import com.alrivik.feature.video.stat.StatHelper;

import appconfig.AppConfig;

/**
 * 增强模式开关的点击响应逻辑
 */
class EnhanceSwitchClickListener implements View.OnClickListener {
    // 外部类引用
    final VideoProjectionPanel panel;

    // 构造函数，传入外部类的实例
    EnhanceSwitchClickListener(VideoProjectionPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onClick(View v) {
        // Toggle first, so the status read on the next line is the new state, not the one before
        // the click.
        VideoProjectionPanel.getEnhancedCheckBox(panel).toggle();
        boolean checked = VideoProjectionPanel.getEnhancedCheckBox(panel).getSelectStatus();
        ProjLog.i("VideoProjectionPanel", "click enhance switch:" + checked);
        // 更新设置
        AppConfig.getInstance().putBoolean("video_projection_enhanced_mode_enable", checked);
        // Reported with the source "panel".
        StatHelper.statEnhanceModeClick(VideoProjectionPanel.getPresenter(panel).getPlayerData(), checked, "panel");
    }
}
