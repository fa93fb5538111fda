/*
 * Runnable that captures the inputs for starting a share task: parameters, items, share id,
 * ShareData, theme and title. When run, it wraps them in a ShareTaskStarter and hands that to the
 * download service manager's runWhenBound.
 */
package com.alrivik.feature.clouddrive.newshare;

import dh.ShareData;

import java.util.List;
import java.util.Map;

import com.alrivik.feature.clouddrive.download.CloudDownloadServiceManager;

public final class ShareTaskRunnable implements Runnable {
    public final Map params;
    public final List items;
    public final String shareId;
    public final ShareData callback;
    public final CloudShareTheme.ThemeType themeType;
    public final String title;

    public ShareTaskRunnable(Map map, List list, String str, ShareData shareData, CloudShareTheme.ThemeType themeType2, String str2) {
        this.params = map;
        this.items = list;
        this.shareId = str;
        this.callback = shareData;
        this.themeType = themeType2;
        this.title = str2;
    }

    @Override
    public final void run() {
        CloudDownloadServiceManager manager = CloudDownloadServiceManager.getInstance();
        CloudShareTheme.ThemeType themeType2 = this.themeType;
        String str2 = this.title;
        Map map = this.params;
        List list = this.items;
        String str = this.shareId;
        ShareData shareData = this.callback;
        // The captured values are passed unchanged and in the same order as this constructor's
        // parameters. When the starter actually runs is decided by runWhenBound.
        manager.runWhenBound(new ShareTaskStarter(map, list, str, shareData, themeType2, str2));
    }
}
