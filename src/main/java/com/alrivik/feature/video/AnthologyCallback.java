/*
 * Receives a fetched cloud file id and name, stores them on the player data as a CloudFileInfo,
 * and notifies the player with message 310016. It can then ask VideoAnthologyManager for that
 * file's anthology, with a MarkdownConfig callback bound to the same presenter.
 */
package com.alrivik.feature.video;

import androidx.annotation.NonNull;

import com.alrivik.feature.video.anthology.VideoAnthologyInfo;
import com.alrivik.feature.video.anthology.VideoAnthologyManager;
import com.alrivik.feature.video.player.PlayerCallBackData;

import util.StringUtils2;
import cloudfile.CloudFileInfo;
import app.misc.CloudFileInfoFetcher;

class AnthologyCallback implements CloudFileInfoFetcher.Callback {
    final BaseVideoViewPresenter presenter;
    final PlayerCallBackData data;
    final boolean saveAnthology;

    AnthologyCallback(BaseVideoViewPresenter presenter, PlayerCallBackData data, boolean save) {
        this.presenter = presenter;
        this.data = data;
        this.saveAnthology = save;
    }

    @Override
    public void onResult(@NonNull String fid, @NonNull String fileName) {
        CloudFileInfo fc = new CloudFileInfo(fid, fileName);
        this.data.setCloudFileInfo(fc);
        BaseVideoViewPresenter p = this.presenter;
        p.player.handleMessage(310016, null, null);
        // The anthology request is made only when saving was requested and the id is non-empty.
        if (this.saveAnthology && !StringUtils2.isEmpty(fid)) {
            VideoAnthologyInfo info = new VideoAnthologyInfo();
            info.fid = fid;
            VideoAnthologyManager.getInstance().requestAnthology(info, "", null, "", new MarkdownConfig(p, info));
        }
    }
}
