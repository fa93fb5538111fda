/*
 * Routes form-data messages and notifications. Save-form prompt messages become one of two dialogs
 * over the current window, chosen by prompt type; fill and clear messages go to AssetBatchRunnable
 * and FormDataRepository. For logged-in users, sync-setting notifications turn cloud sync on or
 * off through UCipherSDK, whose configuration is set once in the constructor, and results are
 * reported through BookCaptureProcessor. Page-finish notifications retry a pending migration.
 */
package com.alrivik.feature.saveform;

import android.os.Message;

import com.bririlin.ucipher.UCipherException;
import com.bririlin.ucipher.UCipherSDK;
import com.alrivik.feature.account.AccountManager;
import com.alrivik.feature.saveform.prompt.SaveFormDataPromptDialog;
import com.alrivik.feature.saveform.prompt.SaveFormPromptHandler;
import com.alrivik.feature.saveform.prompt.UpdateFormDataPromptDialog;
import com.alrivik.ui.base.controller.BaseController;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.dialoglayer.BaseDialogLayer;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.msg.NotificationDef;
import com.ucweb.common.util.network.URLUtil;
import com.ucweb.common.util.thread.ThreadManager;

import app.telvonex.BookInfoTask;
import app.telvonex.FormDataBlacklistSync;

import appcontext.AppContextHolder;

import tx1.AddMorePageData;
import tx1.AccountExitAction;
import tx1.AccountSwitchAction;
import tx1.AppBarOffsetListener;
import tx1.BackClickListener;
import tx1.BookCaptureProcessor;
import tx1.ErrorHandler;

import app.login2.FormDataMigrator;

import wx1.WelleVex2WidgetManager;
import wx1.AssetBatchRunnable;
import wx1.AttachmentComponent;
import wx1.BackupDevice;
import wx1.BookStatParams;
import wx1.ClickThrottle;

import xx1.FillFormData;
import xx1.SaveFormPromptData;

import app.formdata.CloudFormDataStorageHandler;
import app.formdata.CommonStatParams;
import app.formdata.FormDataRepository;
import app.formdata.FormDataStorageHandler;

public class SaveFormController extends BaseController {

    public SaveFormController() {
        init();
    }

    /**
     * Registers a CipherConfigProvider at construction, so the SDK is configured before any
     * notification below calls enableSync or disableSync.
     */
    private void init() {
        UCipherSDK.getInstance().init(new CipherConfigProvider());
    }

    @Override
    public void onMessage(int id, Message msg) {
        if (MessageDef.MSG_ON_SAVE_FORM_DATA_PROMPT == id) {
            // A null message, or an obj of another type, is ignored without calling any callback.
            if (msg == null || !(msg.obj instanceof SaveFormPromptData)) {
                return;
            }
            SaveFormPromptData saveFormDataPromptData = (SaveFormPromptData) msg.obj;
            SaveFormPromptHandler handler = new SaveFormPromptHandler();
            AbsWindow curWindow = getWindowManager().getCurrentWindow();
            AppBarOffsetListener.log("SaveFormDataPromptHandler prompt start");
            // Without a current window nothing is shown and the prompt's callback is not invoked.
            if (saveFormDataPromptData instanceof SaveFormPromptData && curWindow != null) {
                if (BackClickListener.isSupported(saveFormDataPromptData.getUrl())) {
                    AppBarOffsetListener.log("SaveFormDataPromptHandler prompt show");
                    // Prompt type 0 shows the save dialog and 1 the update dialog; any other value
                    // shows nothing and leaves the callback untouched.
                    if (saveFormDataPromptData.getPromptType() == 0) {
                        String url = saveFormDataPromptData.getUrl();
                        // Only the scheme and host are kept, joined by "://", so the path and
                        // query of the page URL never reach the dialog or the prompt-show report.
                        String displayUrl = URLUtil.getScheme(url) + "://" + URLUtil.getHost(url);
                        AppBarOffsetListener.log("SaveFormDataPromptHandler prompt save start:" + displayUrl);
                        SaveFormDataPromptDialog dialog =
                                new SaveFormDataPromptDialog(AppContextHolder.getCurrentContext(), curWindow,
                                        saveFormDataPromptData.getUserName(), displayUrl);
                        // Save clicks, cancel and the never-save row each get a listener built
                        // from the shared handler and this prompt's data. The never-save listener
                        // must be a ClickThrottle, because the dialog casts it back to read both
                        // fields.
                        dialog.setOnClickListener(new BookStatParams(handler, saveFormDataPromptData, curWindow));
                        dialog.setOnCancelListener(new AttachmentComponent(saveFormDataPromptData));
                        dialog.setOnNeverSaveFormClickListener(new ClickThrottle(handler, saveFormDataPromptData));
                        dialog.show(null);
                        // The show report carries the shortened displayUrl, while the update
                        // report below sends the full page URL.
                        BookCaptureProcessor.reportPromptShow(BookInfoTask.getBookInfo(), displayUrl);
                    } else if (saveFormDataPromptData.getPromptType() == 1) {
                        AppBarOffsetListener.log("SaveFormDataPromptHandler prompt update start");
                        BaseDialogLayer dialog =
                                new UpdateFormDataPromptDialog(AppContextHolder.getCurrentContext(), curWindow,
                                        saveFormDataPromptData.getUserName());
                        dialog.setOnClickListener(new WelleVex2WidgetManager(handler, saveFormDataPromptData, curWindow));
                        dialog.setOnCancelListener(new BackupDevice(saveFormDataPromptData));
                        dialog.show(null);
                        BookCaptureProcessor.reportPromptUpdate(BookInfoTask.getBookInfo(),
                                saveFormDataPromptData.getUrl());
                    }
                } else {
                    // An unsupported URL gets no dialog; its callback, when present, receives
                    // false.
                    if (saveFormDataPromptData.getCallback() != null) {
                        saveFormDataPromptData.getCallback().onReceiveValue(false);
                    }
                }
            }
        } else if (MessageDef.MSG_ON_SHOW_FORM_DATA_FILL == id) {
            if (msg == null || !(msg.obj instanceof FillFormData)) {
                return;
            }
            FillFormData fillFormData = (FillFormData) msg.obj;
            new AssetBatchRunnable().show(fillFormData, getWindowManager().getCurrentWindow());
        } else if (MessageDef.MSG_ON_CLEAR_FORM_DATA == id) {
            // Clear requests carry no payload, so msg is not read here and may be null.
            FormDataRepository.getInstance().clearAll();
        }
    }

    @Override
    public void onNotification(int id, Message msg) {
        // The sync-finish notification and the password-sync notification run the same
        // enable-or-disable logic.
        if (NotificationDef.N_CLOUD_SYNC_FORM_DATA_SETTING_SYNC_FINISH == id ||
                NotificationDef.N_CHANGE_PASSWORD_SETTING_SYNC == id) {
            // The login check and the SDK call are handed to ThreadManager.execute instead of
            // running inside onNotification.
            ThreadManager.execute(() -> {
                // Logged-out users are skipped entirely, with no SDK call and no report.
                if (AccountManager.getInstance().isLoggedIn()) {
                    AppBarOffsetListener.log("SaveFormController n_change_password_setting_sync");
                    String uid = AccountManager.getInstance().getUid();
                    // BookInfoTask.isEnableFormDataSync decides the direction; both directions
                    // pass the same uid and the same two string arguments to the SDK.
                    if (BookInfoTask.isEnableFormDataSync()) {
                        try {
                            AppBarOffsetListener.log("SaveFormController isEnableFormDataSync");
                            UCipherSDK.getInstance().enableSync(getContext(), uid, "quark_pwd", "LOCAL_FORM_ALIAS",
                                    new UCipherSDK.SyncCallback() {
                                @Override
                                public void onPrepare() {
                                    FormDataStorageHandler local = new CommonStatParams();
                                    CloudFormDataStorageHandler cloud = new CloudFormDataStorageHandler();
                                    // Local logins are read and passed with a new cloud handler to
                                    // an ErrorHandler, mirroring DisableSyncCallback.onPrepare
                                    // with a different query callback.
                                    local.queryLogins(new ErrorHandler(cloud));
                                }

                                @Override
                                public void onChangeResult(boolean success, long localJidCount, int errorCode) {
                                    // Local data is cleared and migrated only after a successful
                                    // enable; on failure it stays where it was.
                                    if (success) {
                                        FormDataRepository.getInstance().clearLocal();
                                        // The migration action receives the notification id that
                                        // triggered this sync.
                                        FormDataMigrator.getInstance().migrateIfNeeded(new AccountSwitchAction(id));
                                    }
                                    // Blacklist sync and the report run on both success and
                                    // failure; the third report argument is true on the enable
                                    // path and false on the disable path.
                                    FormDataBlacklistSync.syncBlacklistFromCloud();
                                    BookCaptureProcessor.reportSyncResult(success, localJidCount, true, errorCode, "");
                                    ThreadManager.post(ThreadManager.THREAD_UI, new AccountExitAction());
                                    AppBarOffsetListener.log("SaveFormController onChangeResult:" + success);
                                }
                            });
                        } catch (UCipherException e) {
                            // A thrown UCipherException is reported as a failed enable with count
                            // 0, error code -1 and the exception message.
                            BookCaptureProcessor.reportSyncResult(false, 0, true, -1, e.getMessage());
                        }
                    } else {
                        try {
                            AppBarOffsetListener.log("SaveFormController isDisableFormDataSync");
                            // Disable results are handled by DisableSyncCallback, which clears and
                            // migrates local data whatever the outcome.
                            UCipherSDK.getInstance().disableSync(getContext(), uid, "quark_pwd",
                                    "LOCAL_FORM_ALIAS", new DisableSyncCallback());
                        } catch (UCipherException e) {
                            BookCaptureProcessor.reportSyncResult(false, 0, false, -1, e.getMessage());
                        }
                    }
                }
            });
        } else if (id == NotificationDef.N_PAGE_FINISH) {
            // Each page-finish notification asks the migrator to retry with a new AddMorePageData
            // action.
            FormDataMigrator.getInstance().retryMigration(new AddMorePageData());
        }
    }

    public static void onBooleanResult(Boolean result) {

    }
}
