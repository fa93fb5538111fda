/*
 * Handles web view download starts and forwards them as a DownloadTask message, but only while the
 * current top web window is a QkSolviRexWindow. onDownloadStartEx first asks MessageCenter
 * synchronously for that window through a WindowHolderCallback, then normalises the download list.
 * It creates one DownloadTask on first use and updates that same object on later calls. The task
 * is stamped with page details from the WebViewWrapper, sent with MSG_DOWNLOAD_FROM_URL, and a
 * "download"/"click_link" stat event is tracked.
 */
package solvirex.hooks;

import com.uc.webview.internal.interfaces.DownloadExtensionListener;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.business.stat.StatDef.Priority;
import com.alrivik.feature.downloadpage.normaldownload.model.DownloadTask;
import com.alrivik.feature.solvirex.QkSolviRexWindow;
import com.alrivik.feature.webwindow.webview.WebViewWrapper;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.ucweb.common.util.msg.MessageDef;

import hugo.weaving.DebugLog;

import java.util.ArrayList;
import java.util.HashMap;

import messaging.MessageCenter;

public class DownloadStartListener extends DownloadExtensionListener {
    private DownloadTask downloadModel;
    private final WebViewWrapper webViewWrapper;

    public DownloadStartListener(WebViewWrapper webViewWrapper) {
        this.webViewWrapper = webViewWrapper;
    }

    /**
     * Intentionally empty; only the extended callback below acts on downloads.
     */
    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long length) {
    }

    @Override
    @DebugLog
    public void onDownloadStartEx(String url,
                                  String userAgent,
                                  String contentDisposition,
                                  String mimetype,
                                  String referer,
                                  long length,
                                  boolean background,
                                  boolean silentDownload,
                                  final String savePath,
                                  final String fileName,
                                  ArrayList<String> downList) {
        // One-slot array that the callback fills, so the window can be read here after the
        // synchronous send returns; if nothing is delivered the slot stays null and the instanceof
        // check returns early.
        final AbsWindow[] absWindows = new AbsWindow[1];
        MessageCenter.getInstance().sendMessageSync(MessageDef.MSG_GET_CURRENT_TOP_WEBWINDOW, 0, 0, new WindowHolderCallback(absWindows));
        //非QkSolviRexWindow中的下载跳过
        if (!(absWindows[0] instanceof QkSolviRexWindow)) {
            return;
        }
        // A null or empty list is replaced by a list holding just the request url, so the task
        // carries at least one entry.
        if (downList == null) {
            downList = new ArrayList<>();
        }
        if (downList.size() == 0) {
            downList.add(url);
        }

        // The same DownloadTask object is reused, so the object sent in one message is the one a
        // later download will update in place.
        if (downloadModel == null) {
            downloadModel = new DownloadTask(url,
                    userAgent, mimetype, referer, null, length, background, silentDownload, savePath, downList);
        } else {
            downloadModel.update(url, userAgent, mimetype,
                    referer, null, length, background, silentDownload, savePath, downList);
        }
        downloadModel.backUrl = webViewWrapper.getBackUrl();
        downloadModel.originalUrl = webViewWrapper.getOriginalUrl();
        downloadModel.webViewHashCode = webViewWrapper.getBrowserWebView().hashCode();

        MessageCenter.getInstance().sendMessage(MessageDef.MSG_DOWNLOAD_FROM_URL, 0, 0, downloadModel);

        HashMap<String, String> map = StatAgent.createStatMap();
        StatAgent.trackEvent(Priority.IMPORTANT, "download", "click_link", map);
    }
}
