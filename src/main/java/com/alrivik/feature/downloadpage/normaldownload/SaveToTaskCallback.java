/*
 * Handles the result of a cloud save started from the download dialog. A failure shows its message
 * in a toast, and dev builds also show the raw code string. Selected error codes open matching
 * error dialogs, and stats go to the fast-download save event. On success, a complete set of
 * account id, file id and archive address leads to either a duplicate warning or a background
 * download bound to those values. If any of them is missing, it falls back to a direct download
 * with Wi-Fi handling and a failure toast.
 */
package com.alrivik.feature.downloadpage.normaldownload;

import android.text.TextUtils;

import com.bririlin.browser.R;
import com.uc.quark.QuarkDownloader;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.config.ReleaseConfig;
import com.alrivik.feature.account.AccountManager;
import com.alrivik.feature.clouddrive.saveto.SaveToCallback;
import com.alrivik.feature.clouddrive.saveto.SaveToManager;
import com.alrivik.feature.downloadpage.normaldownload.model.CloudFileInfo;
import com.alrivik.feature.webwindow.WebWindowConstants;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import archive.ArchiveEntry;
import cloudsave.ArchiveFileInfo;
import cloudsave.ArchiveInfo;
import cloudsave.ArchiveProgress;

class SaveToTaskCallback extends SaveToCallback {
    /**
     * autoSave, savePath, conflictMode and pageType are passed unchanged to whichever download
     * starts on success.
     */
    final boolean autoSave;
    final int conflictMode;
    final boolean flag;
    final DownloadDialogManager manager;
    final CloudFileInfo item;
    final String pageType;
    final String savePath;

    SaveToTaskCallback(DownloadDialogManager downloadDialogManager, String str, String str2, String str3, String str4, CloudFileInfo cloudFileInfo, boolean z, String str5, int i, String str6, boolean z2) {
        super(str, str2);
        this.manager = downloadDialogManager;
        this.item = cloudFileInfo;
        this.autoSave = z;
        this.savePath = str5;
        this.conflictMode = i;
        this.pageType = str6;
        this.flag = z2;
    }

    @Override // com.alrivik.feature.clouddrive.saveto.SaveToCallback
    protected void onFail(String str, String str2) {
        // An empty message is skipped, so no blank toast appears.
        if (!TextUtils.isEmpty(str2)) {
            ToastManager.getInstance().showToast(str2, 1);
        }
        // The first string is shown only in dev builds.
        if (ReleaseConfig.isDevRelease()) {
            ToastManager.getInstance().showToast(str, 1);
        }
    }

    /**
     * Dialog requests are ignored, so the runnable passed in never runs from here.
     */
    @Override // com.alrivik.feature.clouddrive.saveto.SaveToCallback
    protected void onShowDialog(String str, String str2, String str3, Runnable runnable) {
    }

    @Override // com.alrivik.feature.clouddrive.saveto.SaveToCallback
    protected void onErrorCode(final int i, final String str) {
        // Zero returns at once, and any code not matched below also returns without showing a
        // dialog.
        if (i == 0) {
            return;
        }
        // 32006 and 32018 share one dialog, and each other listed code has its own.
        if (i != 32006 && i != 32018) {
            if (i == 32005) {
                // This is the only error dialog called without the kkfastdown argument.
                SaveToManager.showSaveError32005(null, "filetransfer", "");
                return;
            }
            if (i == 32003) {
                SaveToManager.showSaveError32003(null, "kkfastdown", "filetransfer", "");
                return;
            }
            if (i == 32004) {
                SaveToManager.showSaveError32004(null, "kkfastdown", "filetransfer", "");
                return;
            } else if (i == 32022) {
                SaveToManager.showSaveError32022(null, "kkfastdown", "filetransfer", "");
                return;
            } else {
                return;
            }
        }
        SaveToManager.showSaveError32006(null, "kkfastdown", "filetransfer", "");
    }

    @Override // com.alrivik.feature.clouddrive.saveto.SaveToCallback
    protected void onStat(Map<String, String> map) {
        StatAgent.onEvent(WebWindowConstants.FAST_DOWNLOAD_SAVE, map);
    }

    @Override // com.alrivik.feature.clouddrive.saveto.SaveToCallback
    protected void onSuccess(boolean z, long j11, List<ArchiveEntry> list, String str, ArchiveProgress archiveProgress, ArchiveFileInfo archiveFileInfo, String str2, String str3, ArchiveInfo archiveInfo, int i, int i11) {
        String fileInfo;
        String uid = AccountManager.getInstance().getUid();
        String str4 = null;
        // Null archive details leave the file id or address null, which sends the flow to the
        // fallback below.
        if (archiveFileInfo == null) {
            fileInfo = null;
        } else {
            fileInfo = archiveFileInfo.getFid();
        }
        if (archiveInfo != null) {
            str4 = archiveInfo.getUrl();
        }
        // All three values must be non-empty to take the cloud path. For example, an empty uid
        // gives the fallback download and its failure toast.
        if (!TextUtils.isEmpty(uid) && !TextUtils.isEmpty(fileInfo) && !TextUtils.isEmpty(str4)) {
            // a local task for the same cloud file already exists
            if (((ArrayList) QuarkDownloader.getInstance().queryTasks("cloud_uid = ? AND cloud_fid = ?", new String[]{uid, fileInfo})).size() > 0) {
                ToastManager.getInstance().showToast(R.string.cloud_save_duplicate_tip, 1);
                return;
            } else {
                // The background download receives the same uid and file id that the duplicate
                // query checks, plus the archive address.
                DownloadDialogManager.startBackgroundDownload(this.manager, this.item, this.autoSave, this.savePath, this.conflictMode, this.pageType, str4, uid, fileInfo, DownloadStateListener.INSTANCE);
                return;
            }
        }
        // This fallback runs whenever any of the three values is missing, and it downloads the
        // item directly with the stored settings.
        DownloadDialogManager.startDownloadWithWifi(this.manager, this.item, this.autoSave, this.savePath, this.conflictMode, this.pageType, false, false, true, this.flag, DownloadStateListener.INSTANCE);
        // The failure toast follows the start call, so it is shown even though a download has
        // begun.
        ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.cloud_fast_down_fail_2), 1);
    }
}
