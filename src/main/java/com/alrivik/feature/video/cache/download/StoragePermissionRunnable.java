/*
 * First step of starting a video cache from a web page. It builds a storage permission request
 * that shows a description and a guide, with the description title and text taken from string
 * resources. The request is tagged with the scene name Video_StartVideoCache and handed to
 * PermissionsUtil for the file manager storage scene. The nine download arguments are copied
 * unchanged into a PermissionResultCallback, which continues the flow once the user answers, so
 * the fields here only carry them across that asynchronous gap.
 */
package com.alrivik.feature.video.cache.download;

import com.bririlin.browser.R;
import com.alrivik.services.permission.PermissionRequest2;
import com.alrivik.services.permission.PermissionsUtil;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.permission.scene.StorageScene;

public final class StoragePermissionRunnable implements Runnable {
    public final VideoDownloadEntranceProxy proxy;
    public final String url;
    public final String title;
    public final String referer;
    public final String pageUrl;
    public final String resolution;
    public final int cloudFastSave;
    public final boolean noToast;
    public final boolean showDownloadPage;

    public StoragePermissionRunnable(VideoDownloadEntranceProxy proxy, String url, String title, String referer, String pageUrl, String resolution, int cloudFastSave, boolean noToast, boolean showDownloadPage) {
        this.proxy = proxy;
        this.url = url;
        this.title = title;
        this.referer = referer;
        this.pageUrl = pageUrl;
        this.resolution = resolution;
        this.cloudFastSave = cloudFastSave;
        this.noToast = noToast;
        this.showDownloadPage = showDownloadPage;
    }

    @Override
    public final void run() {
        VideoDownloadEntranceProxy proxy = this.proxy;
        String descTitle = ResourceUtil.getString(R.string.video_download_storage_permission_desc_title);
        String descContent = ResourceUtil.getString(R.string.video_download_storage_permission_desc_content);
        PermissionRequest2.PermissionRequestBuilder permissionRequestBuilder = new PermissionRequest2.PermissionRequestBuilder();
        permissionRequestBuilder.setShowDesc(true);
        permissionRequestBuilder.setShowGuide(true);
        permissionRequestBuilder.setDescTitle(descTitle);
        permissionRequestBuilder.setDescContent(descContent);
        permissionRequestBuilder.setScene("Video_StartVideoCache");
        PermissionRequest2 permissionRequest2 = new PermissionRequest2(permissionRequestBuilder);
        // The result arrives in PermissionResultCallback.onReceiveValue, which casts it to
        // Boolean; the argument order here is proxy, url, title, referer, pageUrl, resolution,
        // fast-save flag, noToast, showDownloadPage and must match that constructor.
        PermissionsUtil.requestPermission(new PermissionResultCallback(proxy, this.url, this.title, this.referer, this.pageUrl, this.resolution, this.cloudFastSave, this.noToast, this.showDownloadPage), permissionRequest2, StorageScene.FILE_MANAGER);
    }
}
