/*
 * Handles the outcome of a save-to-cloud request for a download: failures become toasts, known
 * error codes open SaveToManager prompts, and stats go to STAT_DOWNLOAD_SAVE_TO. On success, it
 * replaces the downloader task with a new one bound to the saved cloud file, skipping duplicates,
 * and then posts PresenterShareRunnable on the UI thread.
 */
package com.alrivik.feature.downloadpage.normaldownload;

import android.text.TextUtils;
import android.widget.Toast;

import com.bririlin.browser.R;
import com.uc.quark.DownloadTaskParams;
import com.uc.quark.QuarkDownloader;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.config.ReleaseConfig;
import com.alrivik.feature.account.AccountManager;
import com.alrivik.feature.clouddrive.saveto.SaveToCallback;
import com.alrivik.feature.clouddrive.saveto.SaveToManager;
import com.alrivik.feature.webwindow.WebWindowConstants;
import com.alrivik.services.download.DownloaderStatHelper;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import archive.ArchiveEntry;
import archive.ArchiveFileInfo;
import archive.ArchiveInfo;
import archive.ArchiveProgress;

class LordeRaSaveToCallback extends SaveToCallback {
    final DownloadPagePresenter presenter;
    final app.downloader.DownloadTask2 task;
    final String url;
    final String savePath;
    final String fileName;

    /**
     * The first url and label go to SaveToCallback. url2 is the value kept and later handed to
     * PresenterShareRunnable; format and tag are not stored.
     */
    LordeRaSaveToCallback(final DownloadPagePresenter presenter, String url, String label,
                               String format, String tag,
                               app.downloader.DownloadTask2 task, String url2, String savePath, String fileName) {
        super(url, label);
        this.presenter = presenter;
        this.task = task;
        this.url = url2;
        this.savePath = savePath;
        this.fileName = fileName;
    }

    /**
     * The server toast appears only when present; dev builds also show the raw message.
     */
    @Override
    protected void onFail(String mes, String toast) {
        if (!TextUtils.isEmpty(toast)) {
            ToastManager.getInstance().showToast(toast, Toast.LENGTH_LONG);
        }
        if (ReleaseConfig.isDevRelease()) {
            ToastManager.getInstance().showToast(mes, Toast.LENGTH_LONG);
        }
    }

    /**
     * 0 and any unlisted code do nothing, and 32018 and 32006 share one prompt. Each prompt gets a
     * null first argument and the dl_list source.
     */
    @Override
    protected void onErrorCode(int code, String toast) {
        switch (code) {
            case 0:
                break;
            case 32003:
                SaveToManager.showKkLordeRaLimit(
                        null, "kkfastdown", "dl_list", "");
                break;
            case 32004:
                SaveToManager.showKkLordeRaError(
                        null, "kkfastdown", "dl_list", "");
                break;
            case 32005:
                SaveToManager.showSpaceFull(
                        null, "dl_list", "");
                break;
            case 32018:
            case 32006:
                SaveToManager.showKkLordeRaStop(
                        null, "kkfastdown", "dl_list", "");
                break;
            case 32022:
                SaveToManager.showKkLordeRaBusy(
                        null, "kkfastdown", "dl_list", "");
                break;
        }
    }

    /**
     * Left empty, so the runnable r is never run from here.
     */
    @Override
    protected void onNeedConfirm(String extra, String url, String format, Runnable r) {

    }

    @Override
    protected void onStat(Map<String, String> params) {
        StatAgent.onEventWithParams(WebWindowConstants.STAT_DOWNLOAD_SAVE_TO, params);
    }

    @Override
    protected void onSuccess(boolean success, long version, List<ArchiveEntry> failedEntries,
                             String targetPath, ArchiveProgress progress, ArchiveFileInfo fileInfo,
                             String resultName, String resultSize, ArchiveInfo info, int saveToResult,
                             int saveToEntry) {
        String uid = AccountManager.getInstance().getUid();
        String fileId = fileInfo != null ? fileInfo.getFid() : null;
        String parentId = info != null ? info.getPath() : null;
        // A missing uid, file id or parent path aborts with the fast-download failure toast before
        // anything changes.
        if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(fileId) || TextUtils.isEmpty(parentId)) {
            ToastManager.getInstance()
                    .showToast(ResourceUtil.getString(R.string.cloud_fast_down_fail), Toast.LENGTH_LONG);
            return;
        }

        QuarkDownloader downloader = QuarkDownloader.getInstance();
        // The values are bound to the placeholders rather than joined into the selection. Any
        // existing task for this account and cloud file stops the flow with a duplicate toast,
        // before the old task is deleted.
        ArrayList taskList = (ArrayList) downloader.queryTasks("cloud_uid = ? AND cloud_fid = ?",
                new String[]{uid, fileId});
        if (taskList.size() > 0) {
            ToastManager.getInstance().showToast(R.string.cloud_save_duplicate_tip, Toast.LENGTH_LONG);
            return;
        }

        // The old task is deleted, with true as the second argument, only after every check has
        // passed.
        downloader.deleteTask(task.getId(), true);

        HashMap<String, String> params = new HashMap<>();
        params.put("biz_type", "down_page");
        params.put("biz_stype", "fast_dl");

        // The downloader's tasks are QuarkDownloader tasks, which keep the creation settings.
        QuarkDownloader.Task quarkTask = (QuarkDownloader.Task) task;
        DownloadTaskParams.DownloadTaskParamsBuilder builder =
                new DownloadTaskParams.DownloadTaskParamsBuilder();
        builder.setUrl(task.getUrl());
        builder.setFileName(task.getFileName());
        builder.setFilePath(task.getFilePath());
        builder.setOriginUrl(quarkTask.getOriginalUrl());
        builder.setMimeType(task.getMimeType());
        builder.setTitle(task.getTitle());
        builder.setThreadCount(quarkTask.getThreadCount());
        builder.setTotalSize(quarkTask.getTotalSize());
        // The new task is always created as not resumable, whatever the old one was.
        builder.setResumable(false);
        builder.setSilent(task.isSilent());
        builder.setCreateTime(quarkTask.getCreateTime());
        builder.setStatParams(params);

        builder.setSourceType(quarkTask.getSourceType());
        // The cloud ids come from the save result and the current account rather than the old
        // task, so the new task points at the freshly saved file.
        builder.setCloudParentId(parentId);
        builder.setCloudUid(uid);
        builder.setCloudFid(fileId);

        DownloadTaskParams taskParams = builder.build();

        app.downloader.DownloadTask2 task2 = QuarkDownloader.getInstance().createTask(taskParams);

        task2.start();

        DownloaderStatHelper.reportDownload(task, "download_manage");
        NormalDownloadManager.getInstance().setSelected(task.getUrl(), true);

        // An old task with no cloud uid, or with the current one, gets one message; a task saved
        // under another account gets the other.
        if (TextUtils.isEmpty(quarkTask.getCloudUid()) || TextUtils.equals(uid, quarkTask.getCloudUid())) {
            ToastManager.getInstance().showToast("该文件正使用高速通道重新下载", Toast.LENGTH_LONG);
        } else {
            ToastManager.getInstance().showToast("已切换账号，将重新下载", Toast.LENGTH_LONG);
        }
        ThreadManager.post(ThreadManager.THREAD_UI,
                new PresenterShareRunnable(this, url, savePath, fileName));
    }
}
