/*
 * Runnable that sends message 10037 to a non-null player. It then shows the floating-window
 * education tip (message 24002) if overlay permission is missing and the
 * web_video_floating_education_tips flag is still true, which is its default.
 */
package com.alrivik.feature.video;

import message.FeedbackObserver;
import floatwindow.FloatPermissionChecker;
import appconfig.AppConfig;

public final class FloatingEducationTask implements Runnable {
    public final ShellVideoViewPresenter presenter;

    public FloatingEducationTask(ShellVideoViewPresenter p) {
        this.presenter = p;
    }

    @Override
    public final void run() {
        BaseVideoViewPresenter p = presenter;
        FeedbackObserver obs = p.player;
        if (obs != null) {
            obs.handleMessage(10037, null, null);
        }
        if (obs != null && !FloatPermissionChecker.hasPermission(p.context) && AppConfig.getInstance().getBoolean("web_video_floating_education_tips", true)) {
            obs.handleMessage(24002, null, null);
            // Clearing the flag makes later runs skip the tip for as long as it stays false.
            AppConfig.getInstance().setBoolean("web_video_floating_education_tips", false);
        }
    }
}
