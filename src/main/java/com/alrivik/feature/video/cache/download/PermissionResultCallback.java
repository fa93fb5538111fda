/*
 * Receives the result of the storage permission request made by StoragePermissionRunnable and
 * carries the nine download arguments forward. On a grant it sets the player's global download
 * cache directory option to the configured cache dir. It then asks the message bus for the current
 * web window, passing a VideoDownloadEntranceProxy$1 that runs the page checks and may start the
 * download. A denial ends the flow with no action.
 */
package com.alrivik.feature.video.cache.download;

import android.webkit.ValueCallback;

import message.MessageBus;
import app.cache.CacheConfig;

import com.uc.apollo.Settings;
import com.ucweb.common.util.msg.MessageDef;

public final class PermissionResultCallback implements ValueCallback {
    public final VideoDownloadEntranceProxy proxy;
    public final String url;
    public final String title;
    public final String referer;
    public final String pageUrl;
    public final String resolution;
    public final int cloudFastSave;
    public final boolean noToast;
    public final boolean showDownloadPage;

    public PermissionResultCallback(VideoDownloadEntranceProxy proxy, String url, String title, String referer, String pageUrl, String resolution, int cloudFastSave, boolean noToast, boolean showDownloadPage) {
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
    public final void onReceiveValue(Object value) {
        // The value is cast to Boolean and unboxed, so a null or non-Boolean value throws rather
        // than counting as a denial.
        Boolean granted = (Boolean) value;
        VideoDownloadEntranceProxy proxy = this.proxy;
        if (granted.booleanValue()) {
            // The option is set before the window message is sent, so it is already in place by
            // the time the callback can start a download.
            Settings.setGlobalOption("rw.global.download_cache_dir", CacheConfig.getDownloadCacheDir());
            MessageBus bus = MessageBus.getInstance();
            bus.sendMessage(MessageDef.MSG_GET_CURRENT_WEBWINDOW, 0, 0, new VideoDownloadEntranceProxy$1(proxy, this.pageUrl, this.url, this.title, this.referer, this.resolution, this.cloudFastSave, this.noToast, this.showDownloadPage));
        }
    }
}
