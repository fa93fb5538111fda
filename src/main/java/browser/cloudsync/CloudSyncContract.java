/*
 * Declares presenter operations for cloud sync on top of Presenter: status refresh, auto sync,
 * per-type setting changes, backup, restore, stopping sync, dialogs and page lifecycle hooks.
 * showAssets takes a CloudAssetsCallback, the type that the success and fail tasks in this package
 * report true or false to.
 */
package browser.cloudsync;

import com.alrivik.feature.newcloudsync.cloudassets.CloudAssetsCallback;
import com.alrivik.feature.newcloudsync.cloudassets.page.view.CloudAssetsView;
import com.alrivik.feature.newcloudsync.syncsetting.SyncSettingType;

import mvp.Presenter;

public interface CloudSyncContract extends Presenter {
    void showCloudDriveTip();
    void refreshStatus();
    void enableAutoSync();
    void showSyncDetail();
    void updateSyncSetting(SyncSettingType settingType, boolean on);
    void openPermissionSettings();
    void startBackup();
    void startRestore();

    void bindAssetsView(CloudAssetsView view);
    void onBackPressed();
    void showBackupPage();

    void onResume();

    void showError();

    void refreshList();
    void showAssets(CloudAssetsCallback callback);

    void onPageLoaded();

    void stopSync();

    void showEmptyState();

    void dismissDialog();
}
