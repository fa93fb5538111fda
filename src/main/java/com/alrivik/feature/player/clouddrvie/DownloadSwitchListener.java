/*
 * Listens to cloud-drive messages but reacts only to play-item switches, wrapping the string in a
 * switch-download action and dispatching it to the layout's item store. Upload, download, save,
 * share, delete and rename messages are ignored.
 */
package com.alrivik.feature.player.clouddrvie;

import com.bririlin.kmp.kmp_clouddrive.video.redux.middleware.SwitchDownloadPlayItemAction;
import com.alrivik.feature.clouddrive.message.CloudDriveMessageCenter;

/**
 * 云盘消息监听，收到非空的播放项时向播放器 Store 派发 {@link SwitchDownloadPlayItemAction}
 */
public final class DownloadSwitchListener implements CloudDriveMessageCenter.UploadSpeedInfo {
    final CDMediaPlayer.MediaPlayerItemLayout playerLayout;

    DownloadSwitchListener(CDMediaPlayer.MediaPlayerItemLayout playerLayout) {
        this.playerLayout = playerLayout;
    }

    @Override
    public void onUploadMessage(String s) {
    }

    @Override
    public void onDownloadMessage(String s) {
    }

    @Override
    public void onSaveMessage(String s) {
    }

    @Override
    public void onShareMessage(String s) {
    }

    @Override
    public void onDeleteMessage(String s) {
    }

    @Override
    public void onRenameMessage(String s) {
    }

    @Override
    public void onPlayItemSwitch(String s) {
        // Null and empty strings are dropped, so the store never receives a switch action with no
        // value.
        if (s == null || s.length() == 0) {
            return;
        }
        playerLayout.getItemStore().dispatch(new SwitchDownloadPlayItemAction(s));
    }
}
