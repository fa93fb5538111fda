/*
 * Presenter behind the cloud sync settings page: each contract method turns a page action into a
 * call on a sync, account or member manager, or into a message on MessageBus or
 * NotificationCenter. Work that should not block runs off the main thread. refreshStatus and
 * bindAssetsView hand a CallbackTask to ThreadManager's pool, onResume schedules a background
 * task, and onPageLoaded runs seven emitters on RxJava's io scheduler. Results come back to the UI
 * thread through posted success and fail tasks, or through CloudSyncRefreshObserver, which reads
 * the window through getPageWindow.
 */
package browser.cloudsync;

import android.content.Context;

import com.bririlin.browser.R;
import com.alrivik.business.us.cd.CDParamsService;
import com.alrivik.feature.account.AccountManager;
import com.alrivik.feature.clouddrive.CloudDriveConfig;
import com.alrivik.feature.clouddrive.CloudDriveHelper;
import com.alrivik.feature.clouddrive.member.MemberModel;
import com.alrivik.feature.newcloudsync.cloudassets.CloudAssetsCallback;
import com.alrivik.feature.newcloudsync.cloudassets.page.CallbackTask;
import com.alrivik.feature.newcloudsync.cloudassets.page.view.CloudAssetsView;
import com.alrivik.feature.newcloudsync.cloudassets.page.view.CloudSyncSettingPageWindow;
import com.alrivik.feature.newcloudsync.syncsetting.CloudSyncSettingManager;
import com.alrivik.feature.newcloudsync.syncsetting.SyncSettingManager;
import com.alrivik.feature.newcloudsync.syncsetting.SyncSettingType;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.msg.NotificationDef;
import com.ucweb.common.util.network.URLUtil;
import com.ucweb.common.util.thread.ThreadManager;

import autosync.AutoSyncManager;
import cms.CmsConfig;
import drivetip.CloudDriveTipManager;
import app.telvonex.FormDataSettingSync;
import historysetting.HistorySyncSetting;
import io.reactivex.android.schedulers.AndroidSchedulers;
import member.MemberCallback;
import messaging.MessageBus;
import messaging.NotificationCenter;

public class CloudSyncSettingPresenter implements CloudSyncContract {
    private Context context;
    /**
     * The page this presenter drives, set once in the constructor and read by updateMemberQuota
     * and, through getPageWindow, by CloudSyncRefreshObserver.
     */
    private CloudSyncSettingPageWindow pageWindow;

    public CloudSyncSettingPresenter(Context context, CloudSyncSettingPageWindow pageWindow) {
        this.context = context;
        this.pageWindow = pageWindow;
    }

    @Override
    public void showCloudDriveTip() {
        CloudDriveTipManager.show();
    }

    @Override
    public void refreshStatus() {
        // The callback is paired with this presenter in a CallbackTask and run on ThreadManager's
        // pool, so refreshStatus returns at once.
        DeviceLimitCallback deviceLimitCallback = new DeviceLimitCallback();
        ThreadManager.execute(new CallbackTask(this, deviceLimitCallback));
    }

    @Override
    public void enableAutoSync() {
        MessageBus.getInstance().sendMessage(MessageDef.NOVEL_CLOUDSYNC);
    }

    @Override
    public void showSyncDetail() {
        MessageBus.getInstance().sendMessage(MessageDef.MSG_UPLOAD_AND_SYNC_NAVIGATION);
    }

    @Override
    public void updateSyncSetting(SyncSettingType syncSettingType, boolean z) {
        // Stores the flag first; the push calls below get only the type, not the new value.
        SyncSettingManager.getInstance().setEnabled(syncSettingType, z);
        // Form data has its own push path and skips both the generic upload and the bookshelf
        // broadcast.
        if (SyncSettingType.FORMDATA == syncSettingType) {
            FormDataSettingSync.pushFormDataSetting();
        } else {
            CloudSyncSettingManager.uploadSetting(syncSettingType);
            if (SyncSettingType.BOOKSHELF == syncSettingType) {
                // Only the bookshelf type also broadcasts the new state, boxed as a Boolean in the
                // message data.
                MessageBus.getInstance().sendMessageWithData(MessageDef.MSG_NOVEL_CHANGE_CLOUD_SYNC_STATE, 0, 0, Boolean.valueOf(z));
            }
        }
    }

    @Override
    public void openPermissionSettings() {
        // Sends the same message as showBackupPage; only the data value differs, 1 here and 0
        // there.
        MessageBus.getInstance().sendMessageWithData(MessageDef.MSG_SHOW_BOOKMARK_HISTORY_WINDOW, 0, 0, 1);
    }

    @Override
    public void startBackup() {
        MessageBus.getInstance().sendMessageWithData(MessageDef.MSG_SYNC_BOOKMARK, 0, 0, Boolean.TRUE);
    }

    @Override
    public void startRestore() {
        HistorySyncSetting.getInstance().startRestore(false);
    }

    @Override
    public void bindAssetsView(CloudAssetsView assetsView) {
        // The view goes into the callback so the background CallbackTask can reach it; this method
        // never touches the view itself.
        StoragePermissionCallback storagePermissionCallback = new StoragePermissionCallback(assetsView);
        ThreadManager.execute(new CallbackTask(this, storagePermissionCallback));
    }

    @Override
    public void onBackPressed() {
        NotificationCenter.getInstance().postNotification(NotificationDef.N_CHANGE_PASSWORD_SETTING_SYNC);
    }

    @Override
    public void showBackupPage() {
        MessageBus.getInstance().sendMessageWithData(MessageDef.MSG_SHOW_BOOKMARK_HISTORY_WINDOW, 0, 0, 0);
    }

    public void updateMemberQuota() {
        // Both capacities are read from MemberModel as it stands; unlike showAssets, nothing here
        // refreshes it first.
        long m = MemberModel.getInstance().getUsedCapacity();
        long n = MemberModel.getInstance().getTotalCapacity();
        pageWindow.setMemberQuota(m, n);
    }

    @Override
    public void onResume() {
        // Runs 500 ms later on the background thread, so resuming does not do this work inline.
        // onPageLoaded also reaches it from an io thread through DelayedRefreshEmitter.
        ThreadManager.postDelayed(ThreadManager.THREAD_BACKGROUND, new WallpaperSwitchTask(), 500L);
    }

    @Override
    public void showError() {
        // When the Flutter path is on, the method returns after sending the open message and no
        // URL page is opened.
        if (CloudDriveHelper.isFlutterEnabled()) {
            MessageBus.getInstance().sendMessageWithData(MessageDef.MSG_OPEN_FLUTTER_APP, 0, 0, CloudDriveConfig.buildFlutterParams("tools"));
            return;
        }
        String cloudDriveUrl = CloudDriveConfig.entranceUrl;
        // The literal URL is only the fallback value for the cloud_alvania_entrance_url parameter.
        CloudDriveHelper.openUrlPage(CDParamsService.getInstance().getParam("cloud_alvania_entrance_url", "http://www.clouddrive.example/?uc_wx_page_name=clouddrive&qk_wx_toolbar=false&uc_wx_used_dp=0&uc_wx_disable_rotate=1&qk_wx_enable_gesture=false"), false, false);
    }

    @Override
    public void refreshList() {
        MessageBus.getInstance().sendMessage(MessageDef.MSG_SHOW_ADBLOCK_WINDOW);
    }

    @Override
    public void showAssets(CloudAssetsCallback cloudAssetsCallback) {
        // The refresh runs even when the callback is null; a null callback only means no result
        // task is posted. Both outcomes reach the callback on the UI thread.
        MemberModel.getInstance().refresh(false, new MemberCallback() {
            @Override
            public void onSuccess() {
                CloudAssetsCallback callback = cloudAssetsCallback;
                if (callback != null) {
                    ThreadManager.post(ThreadManager.THREAD_UI, new CloudAssetsSuccessTask(callback));
                }
            }

            @Override
            public void onFail() {
                CloudAssetsCallback callback = cloudAssetsCallback;
                if (callback != null) {
                    ThreadManager.post(ThreadManager.THREAD_UI, new CloudAssetsFailTask(callback));
                }
            }
        });
    }

    /**
     * zip pairs the first item of each of the seven sources and hands them to AddMorePageData, so
     * the observer gets one Boolean only after every source has emitted. An error from any source
     * goes to onError instead. Each subscribeOn moves that emitter's work, including presenter
     * calls such as onResume and showSyncDetail, onto an io thread.
     */
    @Override
    public void onPageLoaded() {
        // Runs the sync steps in the background and delivers the combined result on the main thread
        io.reactivex.Observable.zip(io.reactivex.Observable.create(new EnableAutoSyncEmitter(this)).subscribeOn(io.reactivex.schedulers.Schedulers.io()), io.reactivex.Observable.create(new StartBackupEmitter(this)).subscribeOn(io.reactivex.schedulers.Schedulers.io()), io.reactivex.Observable.create(new UploadSyncEmitter(this)).subscribeOn(io.reactivex.schedulers.Schedulers.io()), io.reactivex.Observable.create(new DelayedRefreshEmitter(this)).subscribeOn(io.reactivex.schedulers.Schedulers.io()), io.reactivex.Observable.create(new StartRestoreEmitter(this)).subscribeOn(io.reactivex.schedulers.Schedulers.io()), io.reactivex.Observable.create(new StopSyncEmitter(this)).subscribeOn(io.reactivex.schedulers.Schedulers.io()), io.reactivex.Observable.create(new ResetStateEmitter(this)).subscribeOn(io.reactivex.schedulers.Schedulers.io()), new AddMorePageData()).observeOn(AndroidSchedulers.mainThread()).subscribe(new CloudSyncRefreshObserver(this));
    }

    @Override
    public void stopSync() {
        AutoSyncManager.getInstance().stop();
    }

    @Override
    public void showEmptyState() {
        // The records page URL comes from CMS config with a literal default, and the account's
        // service ticket is added as a query parameter.
        String url = URLUtil.appendQueryParam(CmsConfig.getString("cms_bookmark_sync_records_url_config", "https://bookmarks.example/bookmarkrecovery/index?uc_param_str=frve&fr=android&ve=15.1.6.1206"), "service_ticket", AccountManager.getInstance().getServiceTicket(), true);
        WebWindowParams webWindowParams = new WebWindowParams();
        webWindowParams.tabId = url;
        // Exactly one of isPinned and isFinished is set. The switch defaults to true, so isPinned
        // is chosen when the config gives no value.
        if (CmsConfig.getBoolean("cms_bookmark_history_open_in_new_window_switch", true)) {
            webWindowParams.isPinned = true;
        } else {
            webWindowParams.isFinished = true;
        }
        MessageBus.getInstance().sendMessageWithData(MessageDef.LOAD_URL, 0, 0, webWindowParams);
    }

    @Override
    public void dismissDialog() {
        // Opens cloud navigation only while navigation sync is on; otherwise the error tip toast
        // is shown and no message is sent.
        if (SyncSettingManager.getInstance().isEnabled(SyncSettingType.NAVI)) {
            MessageBus.getInstance().sendMessage(MessageDef.MSG_OPEN_CLOUD_NAVIGATION);
        } else {
            ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.manage_my_cloud_navi_error_tip), 0);
        }
    }

    /**
     * Static accessor for the private window field, used by CloudSyncRefreshObserver in this
     * package.
     */
    static CloudSyncSettingPageWindow getPageWindow(CloudSyncSettingPresenter cloudSyncSettingPresenter) {
        return cloudSyncSettingPresenter.pageWindow;
    }
}
