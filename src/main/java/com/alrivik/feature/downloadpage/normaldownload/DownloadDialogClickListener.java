/*
 * Dispatches the download dialog's button clicks by id and drives DownloadDialogManager for each
 * one: a direct or confirmed download, save-to-cloud, queueing for later, opening an existing or
 * cloud copy, and opening online after a login check. Branches read the dialog's current choices
 * (download mode, save path, save-to option) at click time through
 * DownloadDialogManager.getDialog. They act on manager.task or on the item held here, then record
 * statistics. Every path returns false, including the early exit for a logged-out user.
 */
package com.alrivik.feature.downloadpage.normaldownload;

import android.os.Bundle;
import android.text.TextUtils;

import com.bririlin.browser.R;
import com.uc.webview.export.CookieManager;
import com.alrivik.base.system.ScreenHelper;
import com.alrivik.business.stat.ut.AccountDefine;
import com.alrivik.feature.account.AccountManager;
import com.alrivik.feature.clouddrive.saveto.SaveToManager;
import com.alrivik.feature.downloadpage.dialog.ConflictSelectListener;
import com.alrivik.feature.downloadpage.normaldownload.model.CloudFileInfo;
import com.alrivik.model.SettingFlags;
import com.alrivik.ui.prodialog.DialogClickHandler;
import com.alrivik.ui.prodialog.DialogCommandTarget;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.msg.MessageDef;
import downloadqueue.PendingDownloadQueue;
import message.MessageCenter;

import java.util.ArrayList;

class DownloadDialogClickListener implements DialogClickHandler {
    final DownloadDialogManager manager;
    /**
     * This is the object that gets queued for later, saved to cloud or opened as text, while
     * downloads and most statistics use manager.task. This class does not check that the two are
     * the same object.
     */
    final CloudFileInfo item;
    /**
     * Forwarded unchanged to startDownload, NoOpCallback, saveToCloudAndOpen and openTxtFile. It
     * is not read anywhere else here.
     */
    final boolean flag;
    final ConflictSelectListener.DialogParams callback;
    /**
     * Consulted only in the OPEN branch, where the value 2 selects handleExistingTask.
     */
    final int mode;
    /**
     * Reaches only statOpenClick.
     */
    final boolean keepTask;

    DownloadDialogClickListener(DownloadDialogManager downloadDialogManager, CloudFileInfo downloadTask, boolean flag, ConflictSelectListener.DialogParams dialogParams, int mode, boolean keepTask) {
        this.manager = downloadDialogManager;
        this.item = downloadTask;
        this.flag = flag;
        this.callback = dialogParams;
        this.mode = mode;
        this.keepTask = keepTask;
    }

    @Override
    public boolean onDialogClick(DialogCommandTarget dialog, int which, Object obj) {
        String source = DownloadDialogManager.getSource(this.manager);
        // Computed once before branching, so every statistic and the anonymous confirm handlers
        // below share one label. A fileSize of 0 or less yields the unknown-size string.
        String size = this.item.fileSize <= 0 ? ResourceUtil.getString(R.string.download_no_kown_size) : ScreenHelper.delegate.formatSize(this.item.fileSize);
        if (which == DialogCommandTarget.YES_BUTTON_ID) {
            // When the dialog allows a direct download, the task starts at once with the three
            // boolean options off and DownloadStateBroadcaster as state listener. Otherwise the
            // manager's confirmation path runs instead.
            if (DownloadDialogManager.getDialog(this.manager).canDownloadDirectly()) {
                DownloadDialogManager.startDownload(
                        this.manager,
                        this.manager.task,
                        this.flag,
                        source,
                        DownloadDialogManager.getDialog(this.manager).getDownloadMode(),
                        DownloadDialogManager.getDialog(this.manager).getSavePath(),
                        false,
                        false,
                        false,
                        this.callback.autoStart,
                        DownloadStateBroadcaster.INSTANCE);
                // Finishes the action with false, the same value the download buttons pass. The
                // save-to-cloud branch passes true.
                DownloadDialogManager.onDownloadActionDone(this.manager, false);
            } else {
                DownloadDialogManager.confirmDownload(this.manager, this.manager.task, source);
            }
            // The confirm statistic is recorded for both the direct and the confirmed path.
            DownloadDialogManager.statConfirmClick(this.manager, true, this.manager.task.fileName, this.manager.task.pageUrl, this.manager.task.url, this.manager.task.fileType, source);
        } else if (which == DialogCommandTarget.NO_BUTTON_ID) {
            // Declining only records a statistic. This listener neither dismisses the dialog nor
            // changes the task here.
            DownloadDialogManager.statConfirmClick(this.manager, false, this.manager.task.fileName, this.manager.task.pageUrl, this.manager.task.url, this.manager.task.fileType, source);
        } else if (which == ConflictSelectListener.SAVE_TO_CLOUD_BUTTON_ID) {
            // The download mode, save path and autoStart are captured before the dialog is
            // dismissed below, so NoOpCallback receives the values chosen in the dialog.
            CloudFileInfo result = this.manager.task;
            int downloadMode = DownloadDialogManager.getDialog(this.manager).getDownloadMode();
            String savePath = DownloadDialogManager.getDialog(this.manager).getSavePath();
            boolean autoStart = this.callback.autoStart;
            String pageUrl = result.pageUrl;
            // A cookie is looked up only when pageUrl is non-empty. A null or empty pageUrl sends
            // an empty cookie string without querying CookieManager.
            Bundle bundle = SaveToManager.buildSaveToBundle(
                    "save_to",
                    result.url,
                    TextUtils.isEmpty(pageUrl) ? "" : CookieManager.getInstance().getCookie(pageUrl),
                    pageUrl, null, "filetransfer", source, "", false, "", false, 1, "", false, 15, "0", false, "", "");
            // Both extras are added after the bundle is built, and conflict_mode is fixed at 4 for
            // this entry.
            bundle.putString("page_type", "kkfastdown");
            bundle.putInt("conflict_mode", 4);
            SaveToManager.saveTo(bundle, true,
                    new NoOpCallback(this.manager, "filetransfer", "fastdown", "kkfastdown", "filetransfer", result, this.flag, source, downloadMode, savePath, autoStart));
            dialog.dismiss();
            String fileType = this.manager.task.fileType;
            String buttonText = DownloadDialogManager.getDialog(this.manager).getSaveToButtonText();
            DownloadDialogManager downloadDialogManager = this.manager;
            CloudFileInfo downloadTask2 = this.manager.task;
            String taskFileType = downloadTask2.fileType;
            DownloadDialogManager.statButtonClick(downloadDialogManager, fileType, size, buttonText, downloadTask2.fileName,
                    downloadTask2.pageUrl, downloadTask2.url, taskFileType, source, this.callback.autoStart);
            DownloadDialogManager.onDownloadActionDone(this.manager, true);
        } else if (which == ConflictSelectListener.DOWNLOAD_BUTTON_ID || which == ConflictSelectListener.SAFE_DOWNLOAD_BUTTON_ID) {
            // Both download buttons run identical code. Which one was pressed is not passed on,
            // and the statistic's safeType comes from the dialog's safe-check state.
            DownloadDialogManager.startDownload(
                    this.manager,
                    this.manager.task,
                    this.flag,
                    source,
                    DownloadDialogManager.getDialog(this.manager).getDownloadMode(),
                    DownloadDialogManager.getDialog(this.manager).getSavePath(),
                    false,
                    false,
                    false,
                    this.callback.autoStart,
                    DownloadStateBroadcaster.INSTANCE);
            String buttonText = DownloadDialogManager.getDialog(this.manager).getDownloadButtonText(false);
            // Safe check off gives nor_down. Safe check on with strong safety gives
            // safe_down_strong, and safe check on without it gives safe_down_weak.
            String safeType = DownloadDialogManager.getDialog(this.manager).isSafeCheckEnabled() ? DownloadDialogManager.getDialog(this.manager).isStrongSafe() ? "safe_down_strong" : "safe_down_weak" : "nor_down";
            DownloadDialogManager downloadDialogManager2 = this.manager;
            CloudFileInfo downloadTask3 = this.manager.task;
            String fileType = downloadTask3.fileType;
            DownloadDialogManager.statDownloadStart(downloadDialogManager2, fileType, size, buttonText, downloadTask3.fileName,
                    downloadTask3.pageUrl, downloadTask3.url, fileType, source, safeType, DownloadDialogManager.getDialog(this.manager).getSafeCheckInfo(), this.callback.autoStart);
            DownloadDialogManager.onDownloadActionDone(this.manager, false);
        } else if (which == ConflictSelectListener.DOWNLOAD_LATER_BUTTON_ID) {
            // Queues the listener's item rather than manager.task, and dismisses the dialog
            // without starting any download.
            PendingDownloadQueue.getInstance().add(this.item);
            DownloadDialogManager.getDialog(this.manager).dismiss();
            // This label has no nor_down case: it is strong or weak even when safe check is off.
            String safeType = DownloadDialogManager.getDialog(this.manager).isStrongSafe() ? "safe_down_strong" : "safe_down_weak";
            String buttonText = DownloadDialogManager.getDialog(this.manager).getDownloadButtonText(true);
            DownloadDialogManager downloadDialogManager3 = this.manager;
            CloudFileInfo downloadTask4 = this.manager.task;
            String fileType = downloadTask4.fileType;
            DownloadDialogManager.statDownloadLater(downloadDialogManager3, fileType, size, buttonText, downloadTask4.fileName, downloadTask4.pageUrl, downloadTask4.url, fileType, source, safeType, DownloadDialogManager.getDialog(this.manager).getSafeCheckInfo());
        } else if (which == ConflictSelectListener.OPEN_BUTTON_ID) {
            // Mode 2 hands the dialog to handleExistingTask, and this branch leaves the dialog
            // open. Other modes dismiss it after acting.
            if (this.mode == 2) {
                DownloadDialogManager.handleExistingTask(this.manager, this.manager.task, DownloadDialogManager.getDialog(this.manager), source);
            } else {
                // With no existing task, force-download is switched on only for the
                // confirmDownload call and reset right after, so later confirmations are not
                // forced. With an existing task, the item is saved to cloud and opened.
                if (!this.manager.isTaskExist()) {
                    DownloadDialogManager.getDialog(this.manager).setForceDownload(true);
                    DownloadDialogManager.confirmDownload(this.manager, this.manager.task, source);
                    DownloadDialogManager.getDialog(this.manager).setForceDownload(false);
                } else {
                    DownloadDialogManager.saveToCloudAndOpen(this.manager, this.item, size, this.flag, DownloadDialogManager.getDialog(this.manager).getSaveToOption());
                }
                dialog.dismiss();
            }
            // Both the open statistic and the generic button statistic are recorded on every OPEN
            // click, whatever the mode.
            DownloadDialogManager downloadDialogManager4 = this.manager;
            CloudFileInfo downloadTask5 = this.manager.task;
            String fileType = downloadTask5.fileType;
            DownloadDialogManager.statOpenClick(downloadDialogManager4, fileType, this.keepTask, size,
                    downloadTask5.fileName, downloadTask5.pageUrl, downloadTask5.url, fileType, source);
            DownloadDialogManager downloadDialogManager5 = this.manager;
            String fileType = this.manager.task.fileType;
            String buttonText = DownloadDialogManager.getDialog(this.manager).getOpenButtonText();
            CloudFileInfo downloadTask6 = this.manager.task;
            String taskFileType = downloadTask6.fileType;
            DownloadDialogManager.statButtonClick(downloadDialogManager5, fileType, size, buttonText, downloadTask6.fileName, downloadTask6.pageUrl,
                    downloadTask6.url, taskFileType, source, this.callback.autoStart);
        } else if (which == ConflictSelectListener.OPEN_ONLINE_BUTTON_ID) {
            // Text files go straight to openTxtFile, with no login check and no statistic. The
            // comparison ignores case, so TXT also matches.
            if ("txt".equalsIgnoreCase(this.item.fileType)) {
                DownloadDialogManager downloadDialogManager7 = this.manager;
                CloudFileInfo downloadTask7 = this.item;
                DownloadDialogManager.openTxtFile(downloadDialogManager7, downloadTask7, size, this.flag, DownloadDialogManager.getDialog(this.manager).getSaveToOption());
            } else {
                // Entry and source default to the save variant and switch to the document or
                // archive variant when the task's file type matches. They are used only for the
                // login prompt below.
                AccountDefine.EntryInfo entryInfo = AccountDefine.EntryInfo.DOWNLOAD_DIALOG_SAVE;
                AccountDefine.SourceInfo sourceInfo = AccountDefine.SourceInfo.DOWNLOAD_DIALOG_SAVE;
                if (DownloadDialogManager.isDocumentType(this.manager.task.fileType)) {
                    entryInfo = AccountDefine.EntryInfo.DOWNLOAD_DIALOG_DOCUMENT;
                    sourceInfo = AccountDefine.SourceInfo.DOWNLOAD_DIALOG_DOCUMENT;
                } else if (DownloadDialogManager.isArchiveType(this.manager.task.fileType)) {
                    entryInfo = AccountDefine.EntryInfo.DOWNLOAD_DIALOG_ARCHIVE;
                    sourceInfo = AccountDefine.SourceInfo.DOWNLOAD_DIALOG_ARCHIVE;
                }
                // Without a login, a login window is requested through MessageCenter with a list
                // of FALSE, the account descriptor and the string 2. The dialog then closes and
                // the method returns before any save or statistic.
                if (!AccountManager.getInstance().isLogin()) {
                    ArrayList arrayList = new ArrayList();
                    arrayList.add(Boolean.FALSE);
                    arrayList.add(new AccountDefine(
                            AccountDefine.Style.DEFAULT,
                            AccountDefine.CallMethod.MSG,
                            entryInfo,
                            sourceInfo));
                    arrayList.add("2");
                    MessageCenter.getInstance().sendMessage(MessageDef.MSG_SHOW_PERSONAL_LOGIN_WINDOW, 0, 0, arrayList);
                    dialog.dismiss();
                    return false;
                }
                String uid = AccountManager.getInstance().getAccountInfo().getUid();
                // A null or empty uid becomes an empty string, so the preference key is then the
                // fixed prefix alone.
                if (TextUtils.isEmpty(uid)) {
                    uid = "";
                }
                // Documents and archives each keep their own per-user preference key. While that
                // key is false, a confirmation prompt comes first; once it is true, the file is
                // saved to cloud and opened at once. Other file types are neither saved nor opened
                // here, yet still get the statistic below.
                if (DownloadDialogManager.isDocumentType(this.item.fileType)) {
                    if (!SettingFlags.getBoolean("4B2DC11485B3386271F333F71DBD5F2B_" + uid, false)) {
                        DownloadDialogManager downloadDialogManager8 = this.manager;
                        String dialogTip = "\u8f6c\u5b58\u7f51\u76d8\u5e76\u6253\u5f00";
                        String dialogContent = "\u70b9\u51fb\"\u540c\u610f\"\uff0c\u8be5\u6587\u4ef6\u8f6c\u5b58\u81f3\u7f51\u76d8\uff08\u4f4d\u7f6e\uff1a\u7f51\u76d8>\u6587\u6863\uff09\u5e76\u5728\u7ebf\u6253\u5f00\u6587\u4ef6\u3002";
                        // The uid is reassigned above, so it is not effectively final. Copying it
                        // into a final local lets the anonymous handler capture it.
                        final String userId = uid;
                        DialogClickHandler callback = new DialogClickHandler() {
                            @Override
                            public boolean onDialogClick(DialogCommandTarget dialog, int which, Object data) {
                                // Only the YES button acts; any other button does nothing in this
                                // handler.
                                if (which == DialogCommandTarget.YES_BUTTON_ID) {
                                    // A Boolean payload becomes the stored preference, so a true
                                    // value skips this prompt next time for the same uid. A
                                    // non-Boolean payload leaves the preference unchanged.
                                    if (data instanceof Boolean) {
                                        SettingFlags.setBoolean("4B2DC11485B3386271F333F71DBD5F2B_" + userId,
                                                ((Boolean) data));
                                    }
                                    DownloadDialogClickListener parent = DownloadDialogClickListener.this;
                                    DownloadDialogManager downloadDialogManager9 = parent.manager;
                                    // The save-to option is read from the dialog when YES is
                                    // pressed, not when the prompt was shown.
                                    ConflictSelectListener.SaveToOption result = DownloadDialogManager.getDialog(downloadDialogManager9).getSaveToOption();
                                    DownloadDialogManager.saveToCloudAndOpen(
                                            downloadDialogManager9,
                                            parent.item,
                                            size,
                                            parent.flag,
                                            result);
                                }
                                return false;
                            }
                        };
                        // The save happens only inside the handler; this call just shows the
                        // prompt.
                        DownloadDialogManager.showConfirmDialog(downloadDialogManager8, dialogTip, dialogContent, callback);
                    } else {
                        DownloadDialogManager downloadDialogManager9 = this.manager;
                        DownloadDialogManager.saveToCloudAndOpen(
                                downloadDialogManager9,
                                this.item,
                                size,
                                this.flag,
                                DownloadDialogManager.getDialog(downloadDialogManager9).getSaveToOption());
                    }
                } else if (DownloadDialogManager.isArchiveType(this.item.fileType)) {
                    // Same flow as the document case, with a separate preference key and prompt
                    // text for archives.
                    if (!SettingFlags.getBoolean("8D3CA8500B884E4E34012437EEFF4D64_" + uid, false)) {
                        DownloadDialogManager downloadDialogManager10 = this.manager;
                        String dialogTip = "\u8f6c\u5b58\u7f51\u76d8\u5e76\u6253\u5f00";
                        String dialogContent = "\u70b9\u51fb\"\u540c\u610f\"\uff0c\u8be5\u6587\u4ef6\u8f6c\u5b58\u81f3\u7f51\u76d8\uff08\u4f4d\u7f6e\uff1a\u7f51\u76d8>\u538b\u7f29\u5305\uff09\u5e76\u5728\u7ebf\u6253\u5f00\u6587\u4ef6\u3002";
                        final String userId = uid;
                        DialogClickHandler callback = new DialogClickHandler() {
                            @Override
                            public boolean onDialogClick(DialogCommandTarget dialog, int which, Object data) {
                                // As above, only YES saves, and a Boolean payload updates the
                                // archive preference for this uid.
                                if (which == DialogCommandTarget.YES_BUTTON_ID) {
                                    if (data instanceof Boolean) {
                                        SettingFlags.setBoolean("8D3CA8500B884E4E34012437EEFF4D64_" + userId,
                                                ((Boolean) data));
                                    }
                                    DownloadDialogClickListener parent = DownloadDialogClickListener.this;
                                    DownloadDialogManager downloadDialogManager12 = parent.manager;
                                    ConflictSelectListener.SaveToOption result = DownloadDialogManager.getDialog(downloadDialogManager12).getSaveToOption();
                                    DownloadDialogManager.saveToCloudAndOpen(
                                            downloadDialogManager12,
                                            parent.item,
                                            size,
                                            parent.flag,
                                            result);
                                }
                                return false;
                            }
                        };
                        DownloadDialogManager.showConfirmDialog(downloadDialogManager10, dialogTip, dialogContent, callback);
                    } else {
                        DownloadDialogManager downloadDialogManager11 = this.manager;
                        DownloadDialogManager.saveToCloudAndOpen(
                                downloadDialogManager11,
                                this.item,
                                size,
                                this.flag,
                                DownloadDialogManager.getDialog(downloadDialogManager11).getSaveToOption());
                    }
                }
                // Recorded right after the prompt is shown or the save starts, before any answer
                // to the prompt. It therefore counts clicks rather than completed saves.
                String buttonText = DownloadDialogManager.getDialog(this.manager).getOpenOnlineButtonText();
                DownloadDialogManager downloadDialogManager12 = this.manager;
                CloudFileInfo downloadTask8 = this.manager.task;
                String fileType = downloadTask8.fileType;
                DownloadDialogManager.statButtonClick(downloadDialogManager12, fileType, size, buttonText, downloadTask8.fileName,
                        downloadTask8.pageUrl, downloadTask8.url, fileType, source, this.callback.autoStart);
            }
        }
        // Unknown ids fall through to here and do nothing else.
        return false;
    }
}
