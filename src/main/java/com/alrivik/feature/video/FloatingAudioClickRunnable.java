/*
 * Switches the presenter to audio shell mode from the floating audio icon and reports the click.
 * With overlay permission, the subtitle is refreshed and the mode changes at once. Without it, a
 * permission dialog is shown instead. In both cases the click event and the display status are
 * reported afterwards.
 */
package com.alrivik.feature.video;

import android.content.Context;

import com.bririlin.browser.R;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.video.constant.VideoConstant;
import com.alrivik.feature.video.player.PlayerCallBackData;
import com.alrivik.feature.video.player.state.MediaPlayerStateData;
import com.alrivik.feature.video.stat.VideoStatHelper2;
import com.alrivik.feature.video.stat.VideoStatKeys;
import com.alrivik.ui.resource.ResourceUtil;

import java.util.HashMap;

import screen.ScreenUtils;
import videoutils.PermissionDialogHelper;

public final class FloatingAudioClickRunnable implements Runnable {
    public final BaseVideoViewPresenter presenter;

    public FloatingAudioClickRunnable(BaseVideoViewPresenter baseVideoViewPresenter) {
        this.presenter = baseVideoViewPresenter;
    }

    @Override // java.lang.Runnable
    public final void run() {
        BaseVideoViewPresenter baseVideoViewPresenter = this.presenter;
        Context context = baseVideoViewPresenter.context;
        // ScreenUtils.canDrawOverlays decides between the direct switch and the dialog.
        // refreshSubtitle is called before onShellModeChanged.
        if (ScreenUtils.canDrawOverlays(context)) {
            baseVideoViewPresenter.refreshSubtitle();
            baseVideoViewPresenter.onShellModeChanged(VideoConstant.ShellMode.Audio);
        } else {
            // The mode change is left to the AudioModeCallback callback after the permission dialog.
            PermissionDialogHelper.showDialog(context, ResourceUtil.getString(R.string.system_alert_window_permission_dialog_title_audio), ResourceUtil.getString(R.string.system_alert_window_permission_dialog_content_audio), new AudioModeCallback(baseVideoViewPresenter));
        }
        // The click event is sent only when the player has callback data. statDisplayStatus below
        // is still called when that data is null.
        PlayerCallBackData data = baseVideoViewPresenter.player.getPlayerCallBackData();
        if (data == null) {
            int statState = VideoStatHelper2.sStatState;
        } else {
            HashMap<String, String> statParams = VideoStatHelper2.buildStatParams(data);
            StatAgent.onEvent(VideoStatKeys.FLOATING_AUDIO_CLICK, statParams);
        }
        VideoStatHelper2.statDisplayStatus(MediaPlayerStateData.DisplayStatus.FloatingAudio, "icon_click", baseVideoViewPresenter.player.getPlayerCallBackData());
    }
}
