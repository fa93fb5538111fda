/*
 * Turns events from the video resolution list into panel work: a panel action notifies the
 * observer and, if player data exists, logs a statistics event; a chosen resolution is passed to
 * VideoResolutionPanel.selectResolution together with its free flag.
 */
package com.alrivik.feature.video.player.manipulator.fullscreenmanipulator.extendlayer;

import androidx.annotation.NonNull;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.video.player.PlayerCallBackData;
import com.alrivik.feature.video.player.resolution.Resolution;
import com.alrivik.feature.video.player.view.resolution.VideoResolutionAdapter;
import com.alrivik.feature.video.stat.VideoStatHelper;
import com.alrivik.feature.video.stat.VideoStatKeys;

import java.util.HashMap;

import playerstat.PlayerStatParams;

/**
 * 清晰度列表的点击等事件回调
 */
class ResolutionPanelListener implements VideoResolutionAdapter.ResolutionClickListener {

    // 外部类引用
    final VideoResolutionPanel panel;

    // 构造函数，传入外部类的实例
    ResolutionPanelListener(VideoResolutionPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onResolutionPanelAction() {
        // Nothing happens, not even statistics, when the panel has no observer.
        if (VideoResolutionPanel.getObserver(panel) != null) {
            VideoResolutionPanel.getObserver(panel).handleMessage(10231, null, null);
            // 统计
            if (VideoResolutionPanel.getData(panel) != null) {
                PlayerCallBackData data = VideoResolutionPanel.getData(panel);
                if (data == null) {
                    int classInit = VideoStatHelper.sClassInit;
                } else {
                    // Stat parameters are the VideoStatHelper set for this data with the
                    // PlayerStatParams set merged over it, so on a shared key the player value
                    // wins.
                    HashMap<String, String> statMap = VideoStatHelper.buildStatParams(data);
                    statMap.putAll(PlayerStatParams.build(data));
                    StatAgent.onEvent(VideoStatKeys.RESOLUTION_PANEL_ACTION, statMap);
                }
            }
        }
    }

    @Override
    public void onResolutionSelected(int position, @NonNull Resolution resolution, boolean isFree) {
        // The list position is not used; only the resolution and whether it is free are passed on.
        VideoResolutionPanel.selectResolution(panel, resolution, isFree);
    }
}
