/*
 * Decides what happens when the web view starts a download. A video from a page whose URL holds a
 * host on a lazily built allow list goes straight to the player through MessageCenter. Other
 * videos first show a dialog whose listener, CloudImageSync, gets all the download details.
 * Everything else is queued as a download at once. Downloads are sent as one reused DownloadTask
 * and logged as a click_link statistic.
 */
package com.alrivik.feature.airship.widget.webview.features;

import android.content.Context;
import android.text.TextUtils;

import com.bririlin.browser.R;
import com.uc.business.us.CloudConfig;
import com.uc.webview.internal.interfaces.DownloadExtensionListener;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.business.stat.StatDef;
import com.alrivik.feature.airship.widget.webview.BrowserWindow;
import com.alrivik.feature.downloadpage.normaldownload.model.DownloadTask;
import com.alrivik.ui.prodialog.CommonTipsDialog;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.msg.MessageDef;

import message.MessageBundle;

import hugo.weaving.DebugLog;

import java.util.ArrayList;
import java.util.HashMap;

import ng2.PlayErrorType;
import playback.CacheStatus;

import filetype.FileTypeResolver;
import util.StringUtils2;

import messaging.MessageCenter;

import whitelist.WhiteListItem;
import whitelist.WhiteListResponse;

public class WebDownloadListener extends DownloadExtensionListener {
    /**
     * Null until the first video download. After loading it holds at least the built-in entry, so
     * it is never empty.
     */
    private ArrayList<String> whiteList;

    private Context context;
    private BrowserWindow window;
    /**
     * One task per listener is updated in place for each download, so every download message
     * carries the same object.
     */
    private DownloadTask task;

    public WebDownloadListener(BrowserWindow window) {
        this.context = window.getContext();
        this.window = window;
    }

    // Entry points for the dialog click listener, which lives in its own class.
    static void startDownload(WebDownloadListener listener, String url, String userAgent, String mimeType,
                              String fileName, String contentDisposition, long contentLength, boolean allowed,
                              boolean existed, String backUrl, ArrayList<String> extra) {
        listener.notifyDownload(url, userAgent, mimeType, fileName, contentDisposition, contentLength, allowed,
                existed, backUrl, extra);
    }

    static void playVideo(WebDownloadListener listener, String url) {
        listener.playVideoOnShell(url);
    }

    private void notifyDownload(String url, String userAgent, String mimeType, String fileName,
                                String contentDisposition, long contentLength, boolean allowed, boolean existed, String backUrl, ArrayList<String> extra) {
        DownloadTask task = this.task;
        if (task == null) {
            task = new DownloadTask(url, userAgent, mimeType, fileName, contentDisposition, contentLength, allowed, existed, backUrl, extra);
        } else {
            task.update(url, userAgent, mimeType, fileName, contentDisposition, contentLength, allowed, existed, backUrl, extra);
        }
        this.task = task;
        // The caller's backUrl is replaced by the window's own, or by an empty string when there
        // is no window.
        this.task.backUrl = (window == null ? "" : window.getBackUrl());
        MessageCenter.getInstance().send(MessageDef.MSG_DOWNLOAD_FROM_URL, 0, 0, this.task);
        HashMap<String, String> logData = StatAgent.createStatMap();
        StatAgent.onEvent(StatDef.Priority.IMPORTANT, "download", "click_link", logData);
    }

    /**
     * The URL goes in under two keys, with an empty value, the default cache status and an unknown
     * error type beside it.
     */
    private void playVideoOnShell(String url) {
        MessageBundle bundle = MessageBundle.obtain();
        bundle.put(19, "");
        bundle.put(20, url);
        bundle.put(18, url);
        bundle.put(97, CacheStatus.DEFAULT);
        bundle.put(98, PlayErrorType.UNKNOWN);

        MessageCenter.getInstance().send(MessageDef.MSG_PLAY_VIDEO_ON_SHELL, 100009, 0, bundle);
    }

    /**
     * The body runs once per listener. The list starts with the built-in entry, and cloud entries
     * are added only if the config bytes exist and parse. Later config changes are not seen.
     */
    private void loadWhiteList() {
        if (whiteList == null) {
            whiteList = new ArrayList<>();
            whiteList.add(".sm.cn");
            byte[] bytes = CloudConfig.getConfigBytes("web_block_download_white_list");
            if (bytes == null) {
                return;
            }
            WhiteListResponse response = new WhiteListResponse();
            if (response.parseFrom(bytes)) {
                int size = response.getItems().size();
                for (int i = 0; i < size; ++i) {
                    String host = ((WhiteListItem) response.getItems().get(i)).getHost();
                    if (TextUtils.isEmpty(host)) {
                        continue;
                    }

                    host = host.replace("*", "");
                    // Repeats, including one of the built-in entry, are skipped.
                    if (!whiteList.contains(host)) {
                        whiteList.add(host);
                    }
                }
            }
        }
    }

    @DebugLog
    @Override
    public void onDownloadStartEx(String url, String userAgent, String contentDisposition, String mimeType, String fileName, long contentLength,
                                  boolean allowed, boolean existed, String backUrl, String method, ArrayList<String> extra) {
        // A download counts as a video by its file name, its URL, or the file type derived from
        // name and MIME type.
        boolean isVideo = StringUtils2.isVideoUrl(fileName) || StringUtils2.isVideoUrl(url) || FileTypeResolver.isVideoFile(fileName, mimeType);
        if (isVideo) {
            String url1 = window.getUrl();
            // Failures are ignored. The list already exists with its built-in entry, so the check
            // below still runs, and the load is not retried because the list is no longer null.
            try {
                loadWhiteList();
            } catch (Exception e) {
            }
            // Matching is a plain substring test against the current page URL, not the download
            // URL.
            if (!whiteList.isEmpty() && !TextUtils.isEmpty(url1)) {
                for (String host : whiteList) {
                    if (url1.contains(host)) {
                        playVideoOnShell(url);
                        return;
                    }
                }
            }
            CommonTipsDialog commonTipsDialog = new CommonTipsDialog(context, false, false);
            commonTipsDialog.setTitleText(ResourceUtil.getString(R.string.web_block_download_dialog_title));
            commonTipsDialog.setButtonTexts(ResourceUtil.getString(R.string.web_block_download_dialog_play),
                    ResourceUtil.getString(R.string.web_block_download_dialog_cache));
            // The dialog's listener gets a null content disposition, as does the non-video path
            // below.
            commonTipsDialog.setOnClickListener(new CloudImageSync(this, url, userAgent, mimeType,
                    fileName, null, contentLength, allowed, existed, backUrl, extra));
            commonTipsDialog.show();
        } else {
            notifyDownload(url, userAgent, mimeType, fileName, null, contentLength, allowed, existed, backUrl, extra);
        }
    }

    /**
     * Only the extended callback above acts on downloads; this one does nothing.
     */
    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
    }
}
