/*
 * Forwards resolution events from the adapter to the panel. A click sends message 10231 and, when
 * callback data exists, logs a RESOLUTION_CLICK stat. A change is passed on to applyResolution.
 */
package com.alrivik.feature.video.player.manipulator.fullscreenmanipulator.extendlayer;

import androidx.annotation.NonNull;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.video.player.PlayerCallBackData;
import com.alrivik.feature.video.player.resolution.Resolution;
import com.alrivik.feature.video.player.view.resolution.VideoResolutionAdapter;
import com.alrivik.feature.video.stat.VideoStatHelper2;
import com.alrivik.feature.video.stat.VideoStatKeys;

import java.util.HashMap;

import wh2.PlayerStatExtras;

class ResolutionAdapterListener implements VideoResolutionAdapter.ResolutionSelectListener {
    final VideoResolutionPanel panel;

    ResolutionAdapterListener(VideoResolutionPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onResolutionClicked() {
        // With no message handler, neither the message nor the stat is sent.
        if (VideoResolutionPanel.getMessageHandler(panel) != null) {
            VideoResolutionPanel.getMessageHandler(panel).handleMessage(10231, null, null);

            if (VideoResolutionPanel.getCallBackData(panel) != null) {
                PlayerCallBackData data = VideoResolutionPanel.getCallBackData(panel);

                if (data == null) {
                    int noDataCode = VideoStatHelper2.NO_DATA_CODE;
                } else {
                    // Base stats come from the callback data; putAll lets keys from
                    // PlayerStatExtras replace any base key of the same name.
                    HashMap<String, String> statData = VideoStatHelper2.buildStats(data);
                    // extend stat videoInfo
                    statData.putAll(PlayerStatExtras.build(data));
                    StatAgent.onEvent(VideoStatKeys.RESOLUTION_CLICK, statData);
                }
            }
        }
    }

    @Override
    public void onResolutionChanged(int position, @NonNull Resolution currentResolution, boolean isAutoResolution) {
        // position is not used; only the chosen resolution and the auto flag reach the panel.
        VideoResolutionPanel.applyResolution(panel, currentResolution, isAutoResolution);
    }
}
