/*
 * Runnable that switches the presenter into the little floating-window shell mode and records
 * click statistics. With overlay permission the mode is set at once. Without it, a permission
 * dialog is shown and LittleWindowCallback handles the user's choice. Statistics are sent in both
 * cases, after the switch or the dialog has been started.
 */
package com.alrivik.feature.video;

import android.content.Context;

import com.bririlin.browser.R;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.video.constant.VideoConstant.ShellMode;
import com.alrivik.feature.video.player.PlayerCallBackData;
import com.alrivik.feature.video.player.state.MediaPlayerStateData;
import com.alrivik.feature.video.stat.StatEventKeys;
import com.alrivik.feature.video.stat.VideoStatHelper;
import com.alrivik.ui.resource.ResourceUtil;

import videoutils.PermissionDialogHelper;
import com.alrivik.feature.video.constant.VideoConstant;
import floatwindow.FloatPermissionChecker;

import java.util.HashMap;

public final class ChatEntryManager implements Runnable {
    public final BaseVideoViewPresenter presenter;
    public final boolean fromUser;

    public ChatEntryManager(BaseVideoViewPresenter p, boolean fu) {
        this.presenter = p;
        this.fromUser = fu;
    }

    @Override
    public final void run() {
        BaseVideoViewPresenter p = presenter;
        Context ctx = p.context;
        if (FloatPermissionChecker.hasPermission(ctx)) {
            p.setShellMode(VideoConstant.ShellMode.Little);
        } else {
            LittleWindowCallback cb = new LittleWindowCallback(p);
            String title = ResourceUtil.getString(R.string.system_alert_window_permission_dialog_title);
            String desc = ResourceUtil.getString(R.string.system_alert_window_permission_dialog_content_littlewin);
            PermissionDialogHelper.showDialog(ctx, title, desc, cb);
        }
        // User-triggered runs also send vid_cli_lit_w. Its from value is always "true" here,
        // because it is only put inside this branch. The base-param trigger is skipped when the
        // player has no callback data.
        boolean fromUserAction = fromUser;
        if (fromUserAction) {
            HashMap<String, String> params = new HashMap<>();
            params.put("from", String.valueOf(fromUserAction));
            StatAgent.onEvent("video", "vid_cli_lit_w", params);
            PlayerCallBackData pd = p.player.getPlayerCallBackData();
            if (pd == null) {
            } else {
                HashMap<String, String> stats = VideoStatHelper.buildBaseParams(pd);
                StatAgent.onTrigger(StatEventKeys.LITTLE_WINDOW_CLICK, stats);
            }
        }
        VideoPresenterApi player = p.player;
        // Display status is reported as FloatingLittle even when the permission dialog was shown
        // instead of the mode change.
        VideoStatHelper.statDisplayStatus(MediaPlayerStateData.DisplayStatus.FloatingLittle, "icon_click", player.getPlayerCallBackData());
        String videoUrl = player.getPlayUrl();
        String originUrl = player.getSourceUrl();
        int duration = player.getDuration();
        // Any exception while building or sending click_litter_win is ignored, so run still
        // returns normally.
        try {
            HashMap<String, String> map = new HashMap<>();
            map.put("v_pu", originUrl);
            map.put("v_vu", videoUrl);
            map.put("v_dur", String.valueOf(duration));
            StatAgent.onEvent("video", "click_litter_win", map);
        } catch (Exception e) {
        }
    }
}
