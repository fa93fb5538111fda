/*
 * Permission callback that, on a true result, builds a QuarkDownloader task from the manager's
 * CloudFileInfo plus the captured options. It then registers the state listener and runs one UI
 * follow-up. A false result does nothing. The cloud fields (download URL, uid, fid, fast-save
 * flag) go into the task params unchanged, and the captured flags also choose the "biz_stype"
 * statistic. Each created task is reported to DownloaderStatHelper under "download_board".
 */
package com.alrivik.feature.downloadpage.normaldownload;

import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.uc.quark.DownloadTaskParams;
import com.uc.quark.QuarkDownloader;
import com.alrivik.feature.clouddrive.CloudDriveStats;
import com.alrivik.feature.download.DownloadGuide;
import com.alrivik.feature.downloadpage.normaldownload.model.CloudFileInfo;
import com.alrivik.services.download.DownloaderStatHelper;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.HashMap;

import weakref.CollectionUtils;
import app.downloader.DownloadListener2;
import app.downloader.DownloadTask2;
import mediatype.MediaTypeUtil;
import util.StringUtils2;

class DownloadDialogManager$22 implements ValueCallback<Boolean> {
    final int val$cloudFastSave;
    final String val$cloudFid;
    final String val$cloudUid;
    final String val$cloudDownloadUrl;
    final boolean val$fastDlFail;
    final String val$fileName;
    final String val$filePath;
    final boolean val$isSilent;
    final boolean val$isWifiRequired;
    /**
     * Added to QuarkDownloader for every granted request.
     */
    final DownloadListener2 val$onStateChangeListener;
    final int val$threadNum;
    final DownloadDialogManager this$0;

    DownloadDialogManager$22(DownloadDialogManager this$02, boolean fastDlFail, String cloudDownloadUrl, String fileName, String filePath, int threadNum, boolean isWifiRequired, boolean isSilent, int cloudFastSave, String cloudUid, String cloudFid, DownloadListener2 downloadListener2) {
        this.this$0 = this$02;
        this.val$fastDlFail = fastDlFail;
        this.val$cloudDownloadUrl = cloudDownloadUrl;
        this.val$fileName = fileName;
        this.val$filePath = filePath;
        this.val$threadNum = threadNum;
        this.val$isWifiRequired = isWifiRequired;
        this.val$isSilent = isSilent;
        this.val$cloudFastSave = cloudFastSave;
        this.val$cloudUid = cloudUid;
        this.val$cloudFid = cloudFid;
        this.val$onStateChangeListener = downloadListener2;
    }

    @Override // android.webkit.ValueCallback
    public void onReceiveValue(Boolean granted) {
        if (granted.booleanValue()) {
            CloudFileInfo cloudFileInfo = this.this$0.task;
            // A file name is guessed from url, Content-Disposition and the stored MIME type. Its
            // extension is then mapped to a MIME type; for example, a name ending ".pdf" yields
            // the pdf type.
            String guessedMimeType = MediaTypeUtil.getMimeType(MediaTypeUtil.getExtension(MediaTypeUtil.guessFileName(cloudFileInfo.url, cloudFileInfo.contentDisposition, cloudFileInfo.mimeType, true)));
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("biz_type", "web_page");
            // fastDlFail takes priority: true gives "fast_dl_fail". Otherwise a non-empty cloud
            // URL gives "fast_dl", and anything else gives "normal".
            hashMap.put("biz_stype", this.val$fastDlFail ? "fast_dl_fail" : !TextUtils.isEmpty(this.val$cloudDownloadUrl) ? "fast_dl" : "normal");
            String cookie = "";
            // Only the first cookie is sent. An empty or missing list sends an empty string.
            if (!CollectionUtils.isEmpty(this.this$0.task.cookies)) {
                cookie = this.this$0.task.cookies.get(0);
            }
            DownloadTaskParams.DownloadTaskParamsBuilder downloadTaskParamsBuilder = new DownloadTaskParams.DownloadTaskParamsBuilder();
            downloadTaskParamsBuilder.setUrl(this.this$0.task.url);
            downloadTaskParamsBuilder.setCookie(cookie);
            downloadTaskParamsBuilder.setFileName(this.val$fileName);
            downloadTaskParamsBuilder.setFilePath(this.val$filePath);
            downloadTaskParamsBuilder.setReferer(this.this$0.task.referer);
            downloadTaskParamsBuilder.setUserAgent(this.this$0.task.userAgent);
            // The stored mimeType is used when no MIME type could be guessed.
            downloadTaskParamsBuilder.setMimeType(StringUtils2.isEmpty(guessedMimeType) ? this.this$0.task.mimeType : guessedMimeType);
            downloadTaskParamsBuilder.setThreadNum(this.val$threadNum);
            long contentLength = this.this$0.task.fileSize;
            // A size of zero or below is sent as -1, for example 0 becomes -1.
            if (contentLength <= 0) {
                contentLength = -1;
            }
            downloadTaskParamsBuilder.setContentLength(contentLength);
            downloadTaskParamsBuilder.setWifiRequired(this.val$isWifiRequired);
            downloadTaskParamsBuilder.setSilent(this.val$isSilent);
            downloadTaskParamsBuilder.setCreateTime(System.currentTimeMillis());
            downloadTaskParamsBuilder.setStatInfo(hashMap);
            downloadTaskParamsBuilder.setCloudFastSave(this.val$cloudFastSave);
            downloadTaskParamsBuilder.setCloudDownloadUrl(this.val$cloudDownloadUrl);
            downloadTaskParamsBuilder.setCloudUid(this.val$cloudUid);
            downloadTaskParamsBuilder.setCloudFid(this.val$cloudFid);
            DownloadTaskParams b = downloadTaskParamsBuilder.build();
            // The new task is reset right after createTask and before the listener is added.
            DownloadTask2 r = QuarkDownloader.getInstance().createTask(b);
            r.reset();
            // addListener is static and is not given this task; the listener filters nothing by
            // task itself.
            QuarkDownloader.addListener(this.val$onStateChangeListener);
            // Silent downloads skip both UI follow-ups but are still reported as created.
            if (!this.val$isSilent) {
                DownloadGuide downloadGuide = DownloadGuide.INSTANCE;
                // If the guide has already shown, or a cloud URL is present, the delayed Runnable
                // runs. Otherwise the guide is shown with the url, referer, file name and stat
                // type.
                if (downloadGuide.hasShown() || StringUtils2.isNotEmpty(this.val$cloudDownloadUrl)) {
                    ThreadManager.postDelayed(ThreadManager.THREAD_UI, new DownloadDialogManager$22$1(this), 200L);
                } else {
                    CloudFileInfo cloudFileInfo2 = this.this$0.task;
                    downloadGuide.show(cloudFileInfo2.url, cloudFileInfo2.referer, this.val$fileName, CloudDriveStats.getStatType(cloudFileInfo2.fileType));
                }
            }
            DownloaderStatHelper.statTaskCreated(r, "download_board");
        }
    }
}
