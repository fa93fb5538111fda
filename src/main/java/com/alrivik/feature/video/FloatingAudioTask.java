/*
 * Switches the video shell into audio mode when the app may draw floating windows, and otherwise
 * shows a permission dialog. In both cases it then records click statistics.
 */
package com.alrivik.feature.video;

import android.content.Context;

import com.bririlin.browser.R;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.video.constant.VideoConstant;
import com.alrivik.feature.video.player.PlayerCallBackData;
import com.alrivik.feature.video.player.state.MediaPlayerStateData;
import com.alrivik.feature.video.stat.StatEventKeys;
import com.alrivik.feature.video.stat.VideoStatHelper;
import com.alrivik.ui.resource.ResourceUtil;

import java.util.HashMap;

import floatwindow.FloatPermissionChecker;
import videoutils.PermissionDialogHelper;

public final class FloatingAudioTask implements Runnable {
    public final BaseVideoViewPresenter presenter;

    public FloatingAudioTask(BaseVideoViewPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void run() {
        Context context = presenter.context;
        // With the permission, the AI subtitle is refreshed before the shell mode changes to
        // Audio. Without it, the audio-specific title and text are shown, and an AudioModeCallback
        // holding the presenter is passed to the dialog.
        if (FloatPermissionChecker.hasPermission(context)) {
            presenter.refreshAiSubtitle();
            presenter.setShellMode(VideoConstant.ShellMode.Audio);
        } else {
            AudioModeCallback callback = new AudioModeCallback(presenter);
            PermissionDialogHelper.showDialog(
                    context,
                    ResourceUtil.getString(R.string.system_alert_window_permission_dialog_title_audio),
                    ResourceUtil.getString(R.string.system_alert_window_permission_dialog_content_audio),
                    callback);
        }
        // Statistics run whichever branch was taken. The click event is only sent when callback
        // data exists, because the common params are built from it.
        PlayerCallBackData playerCallBackData = presenter.player.getPlayerCallBackData();
        if (playerCallBackData == null) {
            int i = VideoStatHelper.sStatMode;
        } else {
            HashMap<String, String> stat = VideoStatHelper.buildCommonStatParams(playerCallBackData);
            StatAgent.onEvent(StatEventKeys.FLOAT_AUDIO_CLICK, stat);
        }
        // The display-status stat is always recorded as an icon_click, even when the player's
        // callback data is null.
        VideoStatHelper.statDisplayStatus(MediaPlayerStateData.DisplayStatus.FloatingAudio, "icon_click", presenter.player.getPlayerCallBackData());
    }
}
