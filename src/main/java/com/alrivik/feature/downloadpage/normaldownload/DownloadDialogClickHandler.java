/*
 * Routes each button of the download confirmation dialog to one action: a local download, a
 * hand-off to cloud drive or file transfer, a save-to fast download, adding the file to the cloud
 * file list, a torrent start, or an online preview gated by login and a per-user consent flag. The
 * handler keeps the manager and the options fixed when the dialog was built. On each click it
 * reads current state, such as progress, save path and safe-download settings, back from the
 * manager's dialog through static helpers. Nearly every path then records a stat event for the
 * manager's current task; the two early returns in the online-open branch do not.
 */
package com.alrivik.feature.downloadpage.normaldownload;

import android.os.Bundle;
import android.text.TextUtils;

import cloudfile.CloudFileManager;
import com.bririlin.browser.R;
import com.uc.webview.export.CookieManager;
import com.alrivik.base.system.SystemFacade;
import com.alrivik.business.stat.ut.AccountDefine;
import com.alrivik.feature.account.AccountManager;
import com.alrivik.feature.clouddrive.saveto.SaveToManager;
import com.alrivik.feature.downloadpage.dialog.DownloadDialogConstants;
import com.alrivik.feature.downloadpage.normaldownload.model.CloudFileInfo;
import com.alrivik.model.SettingFlags;
import com.alrivik.ui.prodialog.AbsProDialog;
import com.alrivik.ui.prodialog.ProDialogClickListener;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.msg.MessageDef;
import messaging.MessageBus;

import java.util.ArrayList;

/**
 * One handler is built with fixed inputs: mode matters only to the cloud-download button, where 2
 * selects the torrent path, and flag is passed only to statCloudFileShow.
 */
class DownloadDialogClickHandler implements ProDialogClickListener {
    final DownloadDialogManager manager;
    final CloudFileInfo model;
    final boolean saveFlag;
    final DownloadDialogConstants.DialogOption option;
    final int mode;
    final boolean flag;

    DownloadDialogClickHandler(DownloadDialogManager downloadDialogManager, CloudFileInfo cloudFileInfo, boolean saveFlag, DownloadDialogConstants.DialogOption dialogOption, int mode, boolean flag) {
        this.manager = downloadDialogManager;
        this.model = cloudFileInfo;
        this.saveFlag = saveFlag;
        this.option = dialogOption;
        this.mode = mode;
        this.flag = flag;
    }

    @Override
    public boolean onDialogClick(AbsProDialog proDialog, int id, Object data) {
        // model supplies the size and is the file that is added, previewed or checked locally,
        // while the download and stat calls read manager.task; the two are read separately
        // throughout.
        CloudFileInfo fileInfo = this.model;
        String fileNameOf = DownloadDialogManager.getFileNameOf(this.manager);
        long size = fileInfo.size;
        // Any size of zero or below, for example -1 for an unknown length, shows the unknown-size
        // resource text instead of a formatted size; the string is computed once and shared by
        // every stat call and both consent listeners below.
        String sizeText = size <= 0 ? ResourceUtil.getString(R.string.download_no_kown_size) : SystemFacade.INSTANCE.formatSize(size);
        if (id == AbsProDialog.BUTTON_POSITIVE) {
            // With Wi-Fi enabled on the dialog, the file downloads locally with the dialog's
            // current progress and save path, and the web ad start is reported as non-fast;
            // otherwise the task goes to cloud drive with no ad report. The confirm stat is
            // recorded in both cases.
            if (DownloadDialogManager.getDialog(this.manager).isWifiEnabled()) {
                DownloadDialogManager.startDownloadWithWifi(this.manager, this.manager.task, this.saveFlag, fileNameOf, DownloadDialogManager.getDialog(this.manager).getProgress(), DownloadDialogManager.getDialog(this.manager).getSavePath(), false, false, false, this.option.checked, DownloadStateListener.INSTANCE);
                DownloadDialogManager.reportWebAdDownloadStart(this.manager, false);
            } else {
                DownloadDialogManager.sendToCloudDrive(this.manager, this.manager.task, fileNameOf);
            }
            CloudFileInfo task = this.manager.task;
            DownloadDialogManager.statDownloadConfirmResult(this.manager, true, task.parentId, task.url, task.fid, task.fileName, fileNameOf);
        } else if (id == AbsProDialog.BUTTON_NEGATIVE) {
            CloudFileInfo task = this.manager.task;
            DownloadDialogManager.statDownloadConfirmResult(this.manager, false, task.parentId, task.url, task.fid, task.fileName, fileNameOf);
        } else if (id == DownloadDialogConstants.BUTTON_FAST_DOWNLOAD) {
            CloudFileInfo task = this.manager.task;
            // Progress, save path and the checked option are read while the dialog is still
            // showing, before it is dismissed below, and handed to SaveToTaskCallback, so the
            // callback works from the values present at click time.
            int progress = DownloadDialogManager.getDialog(this.manager).getProgress();
            String savePath = DownloadDialogManager.getDialog(this.manager).getSavePath();
            boolean checked = this.option.checked;
            String url = task.url;
            // The cookie is looked up only for a non-empty URL; a null or empty URL sends an empty
            // cookie string.
            Bundle createSaveToBundle = SaveToManager.createSaveToBundle("save_to", task.fid, TextUtils.isEmpty(url) ? "" : CookieManager.getInstance().getCookie(url), url, null, "filetransfer", fileNameOf, "", false, "", false, 1, "", false, 15, "0", false, "", "");
            // These two entries are put after the bundle is built, so they replace any same-named
            // values already in it.
            createSaveToBundle.putString("page_type", "kkfastdown");
            createSaveToBundle.putInt("conflict_mode", 4);
            SaveToManager.startSaveTo(createSaveToBundle, true, new SaveToTaskCallback(this.manager, "filetransfer", "fastdown", "kkfastdown", "filetransfer", task, this.saveFlag, fileNameOf, progress, savePath, checked));
            proDialog.dismiss();
            String fileName = this.manager.task.fileName;
            String lordeRaSource = DownloadDialogManager.getDialog(this.manager).getLordeRaSource();
            CloudFileInfo currentTask = this.manager.task;
            DownloadDialogManager.statCloudDownloadClick(this.manager, fileName, sizeText, lordeRaSource, currentTask.parentId, currentTask.url, currentTask.fid, currentTask.fileName, fileNameOf, this.option.checked);
            // Unlike the other download paths, the web ad start is reported here with true.
            DownloadDialogManager.reportWebAdDownloadStart(this.manager, true);
        } else if (id == DownloadDialogConstants.BUTTON_DOWNLOAD || id == DownloadDialogConstants.BUTTON_DOWNLOAD_SECONDARY) {
            // Starts the local download directly, without the Wi-Fi check the positive button
            // makes.
            DownloadDialogManager.startDownloadWithWifi(this.manager, this.manager.task, this.saveFlag, fileNameOf, DownloadDialogManager.getDialog(this.manager).getProgress(), DownloadDialogManager.getDialog(this.manager).getSavePath(), false, false, false, this.option.checked, DownloadStateListener.INSTANCE);
            String sizeTextWithFlag = DownloadDialogManager.getDialog(this.manager).getSizeTextWithFlag(false);
            String safeType;
            // The tag is nor_down when safe download is off, otherwise safe_down_strong or
            // safe_down_weak by the dialog's strength setting.
            if (DownloadDialogManager.getDialog(this.manager).isSafeDownloadEnabled()) {
                safeType = DownloadDialogManager.getDialog(this.manager).isStrongSafe() ? "safe_down_strong" : "safe_down_weak";
            } else {
                safeType = "nor_down";
            }
            CloudFileInfo task = this.manager.task;
            String fileName = task.fileName;
            DownloadDialogManager.statDownloadClick(this.manager, fileName, sizeText, sizeTextWithFlag, task.parentId, task.url, task.fid, fileName, fileNameOf, safeType, DownloadDialogManager.getDialog(this.manager).isStatEnabled(), this.option.checked);
            DownloadDialogManager.reportWebAdDownloadStart(this.manager, false);
        } else if (id == DownloadDialogConstants.BUTTON_OPEN_ONLINE) {
            // This compares the file name's extension, ignoring case. A match checks the local file and
            // returns without any click stat.
            String openName = fileInfo.fileName;
            // A name shorter than four characters gives a negative offset, for which regionMatches
            // returns false, so it falls through; for example "a.TXT" compares from offset 1 and
            // matches.
            if (openName != null && openName.regionMatches(true, openName.length() - 4, ".txt", 0, 4)) {
                DownloadDialogManager.checkLocalFileAndOpen(this.manager, fileInfo, sizeText, this.saveFlag, DownloadDialogManager.getDialog(this.manager).getCallback());
                return false;
            }
            // Both sources default to NONE and change only for documents or archives, judged by
            // manager.task's name, while the consent branches further down test model's name.
            AccountDefine.LoginSource loginSource = AccountDefine.LoginSource.NONE;
            AccountDefine.BindSource bindSource = AccountDefine.BindSource.NONE;
            if (DownloadDialogManager.isDocument(this.manager.task.fileName)) {
                loginSource = AccountDefine.LoginSource.DOCUMENT_ONLINE_PREVIEW;
                bindSource = AccountDefine.BindSource.DOCUMENT_ONLINE_PREVIEW;
            } else if (DownloadDialogManager.isArchive(this.manager.task.fileName)) {
                loginSource = AccountDefine.LoginSource.COMPRESS_ONLINE_PREVIEW;
                bindSource = AccountDefine.BindSource.COMPRESS_ONLINE_PREVIEW;
            }
            // A logged-out user gets a login window request on the message bus, holding false, the
            // account settings and the string 2 in that order; the dialog is dismissed and the
            // method returns before any preview or stat.
            if (!AccountManager.getInstance().isLoggedIn()) {
                ArrayList arrayList = new ArrayList();
                arrayList.add(Boolean.FALSE);
                arrayList.add(new AccountDefine(AccountDefine.Style.DEFAULT, AccountDefine.CallMethod.MSG, loginSource, bindSource));
                arrayList.add("2");
                MessageBus.getInstance().send(MessageDef.MSG_SHOW_PERSONAL_LOGIN_WINDOW, 0, 0, arrayList);
                proDialog.dismiss();
                return false;
            }
            String userId = AccountManager.getInstance().getUserProfile().getUserId();
            // A missing id becomes empty, so the consent keys below end with just the separator
            // rather than the text null that concatenating a null would give.
            if (TextUtils.isEmpty(userId)) {
                userId = "";
            }
            // The per-user flag records that the save-and-open notice was already accepted
            if (DownloadDialogManager.isDocument(fileInfo.fileName)) {
                // Once this per-user key is true, the document goes straight to file transfer with
                // no prompt.
                if (SettingFlags.getBoolean("4B2DC11485B3386271F333F71DBD5F2B_" + userId, false)) {
                    DownloadDialogManager.sendToFileTransfer(this.manager, fileInfo, sizeText, this.saveFlag, DownloadDialogManager.getDialog(this.manager).getCallback());
                } else {
                    // A final copy is needed because userId is reassigned above and so cannot be
                    // captured by the anonymous listener; sizeText is captured directly since it
                    // is never reassigned.
                    final String flagUserId = userId;
                    ProDialogClickListener listener = new ProDialogClickListener() {
                        @Override
                        public boolean onDialogClick(AbsProDialog dialog, int which, Object value) {
                            // Only the positive button acts: it stores the Boolean passed by the
                            // confirm dialog as the consent value, then sends the file. A
                            // non-Boolean value leaves the flag false, so the prompt returns next
                            // time, and any other button does nothing.
                            if (which == AbsProDialog.BUTTON_POSITIVE) {
                                if (value instanceof Boolean) {
                                    SettingFlags.setBoolean("4B2DC11485B3386271F333F71DBD5F2B_" + flagUserId, ((Boolean) value).booleanValue());
                                }
                                DownloadDialogClickHandler handler = DownloadDialogClickHandler.this;
                                DownloadDialogManager dialogManager = handler.manager;
                                DownloadDialogManager.sendToFileTransfer(dialogManager, handler.model, sizeText, handler.saveFlag, DownloadDialogManager.getDialog(dialogManager).getCallback());
                            }
                            return false;
                        }
                    };
                    DownloadDialogManager.showConfirmDialog(this.manager, "\u8f6c\u5b58\u7f51\u76d8\u5e76\u6253\u5f00", "\u70b9\u51fb\"\u540c\u610f\"\uff0c\u8be5\u6587\u4ef6\u8f6c\u5b58\u81f3\u7f51\u76d8\uff08\u4f4d\u7f6e\uff1a\u7f51\u76d8>\u6587\u6863\uff09\u5e76\u5728\u7ebf\u6253\u5f00\u6587\u4ef6\u3002", listener);
                }
            } else if (DownloadDialogManager.isArchive(fileInfo.fileName)) {
                // Same flow as the document case with its own key and message, so accepting one
                // kind does not skip the prompt for the other.
                if (SettingFlags.getBoolean("8D3CA8500B884E4E34012437EEFF4D64_" + userId, false)) {
                    DownloadDialogManager.sendToFileTransfer(this.manager, fileInfo, sizeText, this.saveFlag, DownloadDialogManager.getDialog(this.manager).getCallback());
                } else {
                    final String flagUserId = userId;
                    ProDialogClickListener listener = new ProDialogClickListener() {
                        @Override
                        public boolean onDialogClick(AbsProDialog dialog, int which, Object value) {
                            if (which == AbsProDialog.BUTTON_POSITIVE) {
                                if (value instanceof Boolean) {
                                    SettingFlags.setBoolean("8D3CA8500B884E4E34012437EEFF4D64_" + flagUserId, ((Boolean) value).booleanValue());
                                }
                                DownloadDialogClickHandler handler = DownloadDialogClickHandler.this;
                                DownloadDialogManager dialogManager = handler.manager;
                                DownloadDialogManager.sendToFileTransfer(dialogManager, handler.model, sizeText, handler.saveFlag, DownloadDialogManager.getDialog(dialogManager).getCallback());
                            }
                            return false;
                        }
                    };
                    DownloadDialogManager.showConfirmDialog(this.manager, "\u8f6c\u5b58\u7f51\u76d8\u5e76\u6253\u5f00", "\u70b9\u51fb\"\u540c\u610f\"\uff0c\u8be5\u6587\u4ef6\u8f6c\u5b58\u81f3\u7f51\u76d8\uff08\u4f4d\u7f6e\uff1a\u7f51\u76d8>\u538b\u7f29\u5305\uff09\u5e76\u5728\u7ebf\u6253\u5f00\u6587\u4ef6\u3002", listener);
                }
            }
            // Files that are neither documents nor archives reach this stat without being sent
            // anywhere, and after a consent dialog is shown it runs at once, before the user
            // answers.
            String fileName = this.manager.task.fileName;
            String previewSource = DownloadDialogManager.getDialog(this.manager).getPreviewSource();
            CloudFileInfo task = this.manager.task;
            DownloadDialogManager.statCloudDownloadClick(this.manager, fileName, sizeText, previewSource, task.parentId, task.url, task.fid, task.fileName, fileNameOf, this.option.checked);
        } else if (id == DownloadDialogConstants.BUTTON_ADD_FILE) {
            // The dialog is dismissed through the manager, yet its strength and size text are
            // still read afterwards for the stat; here the tag is only strong or weak.
            CloudFileManager.getInstance().add(fileInfo);
            DownloadDialogManager.getDialog(this.manager).dismiss();
            String safeType = DownloadDialogManager.getDialog(this.manager).isStrongSafe() ? "safe_down_strong" : "safe_down_weak";
            String sizeTextWithFlag2 = DownloadDialogManager.getDialog(this.manager).getSizeTextWithFlag(true);
            CloudFileInfo task = this.manager.task;
            String fileName = task.fileName;
            DownloadDialogManager.statDownloadButton(this.manager, fileName, sizeText, sizeTextWithFlag2, task.parentId, task.url, task.fid, fileName, fileNameOf, safeType, DownloadDialogManager.getDialog(this.manager).isStatEnabled());
        } else if (id == DownloadDialogConstants.BUTTON_CLOUD_DOWNLOAD) {
            // Mode 2 starts a torrent if logged in and does not dismiss the dialog here; other
            // modes either open via file transfer or send to cloud drive, then dismiss.
            if (this.mode == 2) {
                DownloadDialogManager.startTorrentIfLoggedIn(this.manager, this.manager.task, DownloadDialogManager.getDialog(this.manager), fileNameOf);
            } else {
                if (this.manager.shouldOpenInCloud()) {
                    DownloadDialogManager.sendToFileTransfer(this.manager, fileInfo, sizeText, this.saveFlag, DownloadDialogManager.getDialog(this.manager).getCallback());
                } else {
                    // Auto-download is on only for the duration of sendToCloudDrive and is reset
                    // right after, so later use of the same dialog does not carry it.
                    DownloadDialogManager.getDialog(this.manager).setAutoDownload(true);
                    DownloadDialogManager.sendToCloudDrive(this.manager, this.manager.task, fileNameOf);
                    DownloadDialogManager.getDialog(this.manager).setAutoDownload(false);
                }
                proDialog.dismiss();
            }
            CloudFileInfo task = this.manager.task;
            // Both stats run for every mode, including the torrent path.
            DownloadDialogManager.statCloudFileShow(this.manager, task.fileName, this.flag, sizeText, task.parentId, task.url, task.fid, task.fileName, fileNameOf);
            String fileName = this.manager.task.fileName;
            String downloadSource = DownloadDialogManager.getDialog(this.manager).getDownloadSource();
            CloudFileInfo currentTask = this.manager.task;
            DownloadDialogManager.statCloudDownloadClick(this.manager, fileName, sizeText, downloadSource, currentTask.parentId, currentTask.url, currentTask.fid, currentTask.fileName, fileNameOf, this.option.checked);
        }
        // Every path that reaches here, like the early returns above, gives false.
        return false;
    }
}
