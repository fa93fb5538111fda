/*
 * Shows the storage-permission failure message on the given view as a failed result with code -1
 * when run; PersonalSyncResultCallback posts it to the UI thread after a denial.
 */
package browser.cloudsync;

import com.bririlin.browser.R;
import com.alrivik.feature.newcloudsync.cloudassets.page.view.CloudAssetsView;
import com.alrivik.ui.resource.ResourceUtil;

public final class StoragePermissionFailTask implements Runnable {
    public final CloudAssetsView view;

    public StoragePermissionFailTask(CloudAssetsView view) {
        this.view = view;
    }

    @Override
    public final void run() {
        CloudAssetsView view = this.view;
        String message = ResourceUtil.getString(R.string.backup_request_storage_permission_fail);
        view.showResult(false, -1, message);
    }
}
