/*
 * Decides whether to offer a one-time prompt to turn on cloud sync after the user edits navigation
 * or wallpaper. showOpenCloudSyncDialog returns early unless sync is enabled, default-on sync is
 * set and was not closed by the user, an account is logged in, and that account has not yet seen
 * the prompt. It then posts a task on a ThreadManager queue to run after 1000 ms. That task shows
 * the dialog and marks it as seen for the account only if the launcher view is on screen at that
 * moment, so otherwise a later call can try again.
 */
package app.cloudsync.ui;

import app.sync2.CloudSyncSwitch;

import com.alrivik.feature.account.AccountManager;
import com.alrivik.feature.cloudsync.cloudassets.view.OpenCloudSyncDialog;
import com.alrivik.feature.navigation.NavigationController;
import com.alrivik.feature.newcloudsync.syncsetting.CloudSyncSettingManager;
import com.ucweb.common.util.thread.ThreadManager;

import appcontext.AppContextHolder;
import fv2.PreferenceStore;
import cms.CmsConfig;

public class CloudSyncDialogHelper {
    private final NavigationController navigationController;
    public CloudSyncDialogHelper(NavigationController navigationController) {
        this.navigationController = navigationController;
    }

    public void showOpenCloudSyncDialog(final boolean fromNaviEdit) {
        if (!isCloudSyncEnabled()) {
            return;
        }
        int openCloudType = CloudSyncSettingManager.openCloudType;
        boolean openCloudSyncByDefault = PreferenceStore.getBoolean("sp_open_cloud_sync_by_default",false);
        boolean cloudSyncCloseByUser = PreferenceStore.getBoolean("sp_flag_close_cloud_sync_by_user",false);
        // Together with the check below, only default-on true with user-closed false goes on:
        // true/true stops here, and a false default-on stops below.
        if (openCloudSyncByDefault&&cloudSyncCloseByUser) {
            return;
        }
        //开关的兜底
        if (!PreferenceStore.getBoolean("sp_open_cloud_sync_by_default", false)) {
            return;
        }
        //未登录
        if (!AccountManager.getInstance().isLoggedIn()) {
            return;
        }
        String currentUid = AccountManager.getInstance().getUid();
        boolean hadShow = PreferenceStore.getBoolean("open_cloud_sync_dialog_had_show_" + currentUid, false);
        //弹窗展示过
        if (hadShow) {
            return;
        }
        ThreadManager.postDelayed(2, () -> {
            OpenCloudSyncDialog.EntryType type = fromNaviEdit ? OpenCloudSyncDialog.EntryType.EDIT_NAVI : OpenCloudSyncDialog.EntryType.EDIT_WALLPAPER;
            OpenCloudSyncDialog dialog = new OpenCloudSyncDialog(AppContextHolder.getContext(), type);
            if (navigationController.isLauncherViewOnShow()) {
                dialog.show();
                PreferenceStore.putBoolean("open_cloud_sync_dialog_had_show_" + currentUid, true);
            }
        }, 1000);
    }

    /**
     * Both switches must be on; the CMS flag counts as on when it is not configured.
     */
    public static boolean isCloudSyncEnabled() {
        return CloudSyncSwitch.isMasterSwitchOn() && CmsConfig.getBoolean("cms_cloud_sync_in_homepage_switch", true);
    }
}
