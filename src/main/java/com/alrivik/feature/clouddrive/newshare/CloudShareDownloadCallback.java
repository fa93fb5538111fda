/*
 * Waits for the download service, then hands the captured record map, record list, source, share
 * data, theme and scene, together with the ready download manager, to
 * CloudShareSendAsFileHelper.onDownloadServiceReady on a ThreadManager worker rather than on the
 * thread that delivered readiness.
 */
package com.alrivik.feature.clouddrive.newshare;

import com.uc.framework.fileupdown.download.IFileDownloadManager;
import com.alrivik.feature.clouddrive.download.CloudDownloadServiceManager;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.List;
import java.util.Map;

import share.ShareData;

public final class CloudShareDownloadCallback implements CloudDownloadServiceManager.ServiceReadyListener {

    public final Map recordMap;

    public final List records;

    public final String shareFrom;

    public final ShareData shareData;

    public final CloudShareTheme$ThemeType themeType;

    public final String shareScene;

    public CloudShareDownloadCallback(Map map, List list, String str, ShareData shareData, CloudShareTheme$ThemeType cloudShareTheme$ThemeType, String str2) {
        this.recordMap = map;
        this.records = list;
        this.shareFrom = str;
        this.shareData = shareData;
        this.themeType = cloudShareTheme$ThemeType;
        this.shareScene = str2;
    }

    @Override
    public final void onServiceReady(IFileDownloadManager fileDownloadManager2) {
        // Fields are copied into locals so the lambda captures these values rather than this
        // listener.
        CloudShareTheme$ThemeType cloudShareTheme$ThemeType = this.themeType;
        String str2 = this.shareScene;
        Map map = this.recordMap;
        List list = this.records;
        String str = this.shareFrom;
        ShareData shareData = this.shareData;
        // The manager argument is passed through exactly as received, with no null check here.
        ThreadManager.execute(() -> CloudShareSendAsFileHelper.onDownloadServiceReady(map, list, str, fileDownloadManager2, shareData, cloudShareTheme$ThemeType, str2));
    }
}
