/*
 * Handles drags on a SetAnchorSeekBar. Each drag writes the chosen head or tail length into the
 * panel's anchor data, seeks playback to match, warns when the limit is reached and refreshes the
 * skip text. A user drag sets the panel's skipTimeDiffCheck flag, and onStopTrackingTouch clears
 * it, so the two callbacks bracket each drag.
 */
package com.alrivik.feature.player.ui.layers;

import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState;
import com.bririlin.kmp.kmp_clouddrive.video.model.VideoAnchorData;
import com.alrivik.feature.player.ui.view.SetAnchorSeekBar;

public final class SetAnchorProgressListener implements SetAnchorSeekBar.ProgressListener {
    final CloudPlayerItemState $itemState;
    final String $tailTail;
    final VideoSetAnchorPanel panel;
    final String $headTail;

    @Override
    public void onProgressChanged(int progress, boolean fromUser, boolean isHead) {
        VideoSetAnchorPanel videoSetAnchorPanel;
        // Changes not caused by the user are ignored, so programmatic progress updates neither
        // touch anchor data nor seek.
        if (fromUser) {
            videoSetAnchorPanel = this.panel;
            videoSetAnchorPanel.skipTimeDiffCheck = true;
            if (isHead) {
                VideoAnchorData anchorData = videoSetAnchorPanel.anchorData;
                if (anchorData != null) {
                    anchorData.setHead(progress);
                }
                this.panel.seekToWithInterval(progress);
                // At or past the maximum, the value and the seek are still applied; the toast is
                // only added on top.
                if (progress >= videoSetAnchorPanel.getHeadMaxProgress()) {
                    this.panel.showToastView("最多只能设置" + this.$headTail + "的片头");
                }
            } else {
                VideoAnchorData anchorData = videoSetAnchorPanel.anchorData;
                if (anchorData != null) {
                    anchorData.setTail(progress);
                }
                // Tail progress counts back from the end, so the seek target is duration minus
                // progress; for example duration 600 and progress 30 seeks to 570.
                this.panel.seekToWithInterval(this.$itemState.getCurDuration() - progress);
                int tailMaxProgress = videoSetAnchorPanel.getTailMaxProgress();
                if (progress >= tailMaxProgress) {
                    this.panel.showToastView("最多只能设置" + this.$tailTail + "的片尾");
                }
            }
            // Runs after either branch, so the skip text reflects the head or tail value just
            // written.
            videoSetAnchorPanel.updateSkipText();
        }
    }
    SetAnchorProgressListener(VideoSetAnchorPanel videoSetAnchorPanel, String headStr, CloudPlayerItemState itemState, String tailStr) {
        this.panel = videoSetAnchorPanel;
        this.$headTail = headStr;
        this.$itemState = itemState;
        this.$tailTail = tailStr;
    }

    @Override
    public void onStopTrackingTouch() {
        this.panel.skipTimeDiffCheck = false;
    }
}
