/*
 * Fills a stat map handed in by StatHelper. The shell presenter adds its projection stats first,
 * and video details are added only when a CloudDriveVideo was supplied.
 */
package com.alrivik.feature.video;

import java.util.HashMap;

import com.alrivik.feature.video.stat.StatHelper;
import app.cloud.projection.CloudDriveVideo;

public final class StatMapCallback implements StatHelper.StatCallback {
    public final ShellVideoViewPresenter presenter;
    public final CloudDriveVideo statInfo;

    public StatMapCallback(ShellVideoViewPresenter shellVideoViewPresenter, CloudDriveVideo cloudDriveVideo) {
        this.presenter = shellVideoViewPresenter;
        this.statInfo = cloudDriveVideo;
    }

    /**
     * Writes into the caller's map in place and returns nothing, so the caller sees every addition
     * once onStat returns.
     */
    public final void onStat(HashMap hashMap) {
        ShellVideoViewPresenter presenter = this.presenter;
        presenter.appendProjectionStats(hashMap);
        CloudDriveVideo video = this.statInfo;
        if (video != null) {
            StatHelper.appendVideoInfo(video, hashMap);
        }
    }
}
