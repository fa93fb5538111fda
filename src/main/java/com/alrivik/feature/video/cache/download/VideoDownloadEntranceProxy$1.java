/*
 * Runs once the current web window is known and decides whether a video cache download may start.
 * It refuses with a toast when the window's VideoDownloadMeta handler reports the page as
 * forbidden, or when ForbiddenPageChecker flags the page URL, which also logs a stat event. When
 * the CMS switch for security checks is on, it hands the arguments to VideoSecurityChecker and
 * starts nothing itself; otherwise it posts VideoDownloadEntranceProxy.startDownload to
 * ThreadManager. onSecurityCheckResult is a static entry that forwards a result code to
 * onDownloadCheckResult, which either shows a refusal toast or posts the same download.
 */
package com.alrivik.feature.video.cache.download;

import android.webkit.ValueCallback;

import cms.CmsConfig;
import pagecheck.ForbiddenPageChecker;
import security.VideoSecurityChecker;

import com.bririlin.browser.R;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.webwindow.WebWindow;
import com.alrivik.feature.webwindow.nezha.plugin.meta.MetaHandlePlugin;
import com.alrivik.feature.webwindow.nezha.plugin.meta.VideoDownloadMeta;
import com.alrivik.main.NezhaPlugins;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.HashMap;

class VideoDownloadEntranceProxy$1 implements ValueCallback<WebWindow> {
    final VideoDownloadEntranceProxy proxy;
    final String pageUrl;
    final String url;
    final String title;
    final String referer;
    final String resoultion;
    final int cloudFastSave;
    final boolean noToast;
    final boolean showDownloadPage;

    /**
     * The argument order differs from the neighbouring classes: the page URL comes first and the
     * video URL second, matching the call in PermissionResultCallback.
     */
    VideoDownloadEntranceProxy$1(VideoDownloadEntranceProxy videodownloadentranceproxy, String s, String s1, String s2, String s3, String s4, int n, boolean flag, boolean flag1) {
        this.proxy = videodownloadentranceproxy;
        this.pageUrl = s;
        this.url = s1;
        this.title = s2;
        this.referer = s3;
        this.resoultion = s4;
        this.cloudFastSave = n;
        this.noToast = flag;
        this.showDownloadPage = flag1;
    }

    /**
     * Static so a caller holding only this instance can deliver a result; the arguments pass
     * straight through, and the instance fields other than proxy are not read on this path.
     */
    public static void onSecurityCheckResult(VideoDownloadEntranceProxy$1 callback, String url, String title, String referer, String pageUrl, String resoultion, int cloudFastSave, boolean noToast, boolean showDownloadPage, int code, String message) {
        callback.onDownloadCheckResult(url, title, referer, pageUrl, resoultion, cloudFastSave, noToast, showDownloadPage, code, message);
    }

    private void onDownloadCheckResult(String url, String title, String referer, String pageUrl, String resoultion, int cloudFastSave, boolean noToast, boolean showDownloadPage, int code, String message) {
        // Only result code 14014 blocks the download, with toast text read from the CMS key
        // video_download_security_toast_text and a built-in fallback; every other code starts it,
        // and message is not read.
        if (code == 14014) {
            String s6 = CmsConfig.getString("video_download_security_toast_text", "\u8be5\u89c6\u9891\u4e0d\u652f\u6301\u7f13\u5b58");
            ToastManager.getInstance().showToast(s6, 0);
        } else {
            Runnable runnable = new Runnable(){

                @Override
                public void run() {
                    // The runnable uses the method's parameters for the download arguments but
                    // takes proxy from the instance field.
                    VideoDownloadEntranceProxy.startDownload(proxy, url, title, referer, pageUrl, resoultion, cloudFastSave, noToast, showDownloadPage);
                }
            };
            ThreadManager.post(3, (Runnable)runnable);
        }
    }

    @Override
    public void onReceiveValue(WebWindow webwindow) {
        // A null window skips only the meta check; the page URL check and the security check still
        // run.
        if (webwindow != null) {
            MetaHandlePlugin plugin = NezhaPlugins.getWindowPlugin(webwindow, MetaHandlePlugin.class);
            // The page is refused only when the plugin exists, has a VideoDownloadMeta handler and
            // that handler reports forbidden; a missing plugin or handler lets the flow continue.
            if (plugin != null && plugin.getHandler(VideoDownloadMeta.class) != null
                    && plugin.getHandler(VideoDownloadMeta.class).isForbidden()) {
                ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.video_download_page_forbidden), 0);
                return;
            }
        }
        if (ForbiddenPageChecker.getInstance().isForbidden(this.pageUrl)) {
            String object = this.pageUrl;
            HashMap<String, String> hashMap = new HashMap<String, String>();
            // String.valueOf turns a null page URL into the text "null" instead of throwing.
            hashMap.put("v_vu", String.valueOf(object));
            StatAgent.onEvent("video", "vid_cac_for", hashMap);
            ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.video_download_page_forbidden), 0);
            return;
        }
        // The check is off when the CMS key is absent; when it is on, this method returns without
        // starting anything, and the download depends on the checker's callback.
        if (CmsConfig.getBoolean("video_download_security_check_enable", false)) {
            VideoSecurityChecker.check(this.url, this.title, this.pageUrl, "web_download", new AssetBatchRunnable(this, this.url, this.title, this.referer, this.pageUrl, this.resoultion, this.cloudFastSave, this.noToast, this.showDownloadPage));
            return;
        }
        Runnable runnable = new Runnable(){

            @Override
            public void run() {
                VideoDownloadEntranceProxy.startDownload(VideoDownloadEntranceProxy$1.this.proxy, VideoDownloadEntranceProxy$1.this.url, VideoDownloadEntranceProxy$1.this.title, VideoDownloadEntranceProxy$1.this.referer, VideoDownloadEntranceProxy$1.this.pageUrl, VideoDownloadEntranceProxy$1.this.resoultion, VideoDownloadEntranceProxy$1.this.cloudFastSave, VideoDownloadEntranceProxy$1.this.noToast, VideoDownloadEntranceProxy$1.this.showDownloadPage);
            }
        };
        // Posted with id 3, the same as the security-result path, so both routes run startDownload
        // the same way.
        ThreadManager.post(3, runnable);
    }

}
