/*
 * Carries the context of one projection request (the shell presenter, the player data and the
 * start time) and forwards each result to the presenter's static onProjectionUrlResult together
 * with that context. The fields are final, so every result passing through one instance is paired
 * with the same context.
 */
package com.alrivik.feature.video;

import com.alrivik.feature.clouddrive.projection.CloudDriveProjectionHelper;
import com.alrivik.feature.video.player.PlayerCallBackData;

import java.util.List;

public final class ProjectionResultCallback {
    public final ShellVideoViewPresenter presenter;
    public final PlayerCallBackData playerData;
    public final long startTime;

    public ProjectionResultCallback(ShellVideoViewPresenter presenter, PlayerCallBackData playerData, long startTime) {
        this.presenter = presenter;
        this.playerData = playerData;
        this.startTime = startTime;
    }

    public final void onProjectionResult(String url, String header, CloudDriveProjectionHelper.ResultCode resultCode, int errorCode, String errorMsg, List deviceList) {
        // The result arguments pass through in the order received, after the three captured
        // values.
        ShellVideoViewPresenter.onProjectionUrlResult(this.presenter, this.playerData, this.startTime, url, header, resultCode, errorCode, errorMsg, deviceList);
    }
}
