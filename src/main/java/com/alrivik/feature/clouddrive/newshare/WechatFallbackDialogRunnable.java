/*
 * Runnable that shows a generated-URL share dialog with the held theme, text and entry on the
 * current activity, doing nothing when there is no activity or it is finishing.
 */
package com.alrivik.feature.clouddrive.newshare;

import android.app.Activity;
import android.util.Log;

import appcore.ActivityContextHolder;

public final class WechatFallbackDialogRunnable implements Runnable {

    public final CloudShareTheme.ThemeType themeType;

    public final String shareText;

    public final String entry;

    public WechatFallbackDialogRunnable(CloudShareTheme.ThemeType cloudShareTheme$ThemeType, String shareText, String entry) {
        this.themeType = cloudShareTheme$ThemeType;
        this.shareText = shareText;
        this.entry = entry;
    }

    @Override
    public final void run() {
        Activity activity = ActivityContextHolder.getInstance().getCurrentActivity();
        if (activity != null && !activity.isFinishing()) {
            try {
                // The result callback is a BooleanNoOpCallback, so the dialog's Boolean result is
                // discarded.
                new CloudShareGenUrlDialog(activity, this.themeType, this.shareText, null, null, this.entry, new BooleanNoOpCallback()).show();
            } catch (Throwable th) {
                // Any failure while building or showing the dialog is logged and swallowed, so it
                // does not propagate to the thread running this.
                Log.e("CloudShareHelper", "showWechatFallbackDialog failed", th);
            }
        }
    }
}
