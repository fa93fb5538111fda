/*
 * Continues the backup opening flow once the device limit is known. At the limit it posts
 * DeviceLimitTipTask to the UI thread; otherwise it asks for storage permission and hands the
 * answer to PersonalSyncResultCallback, which opens sync or reports the denial. The view may be
 * null: the tip is then skipped, and the permission callback receives null and skips its own UI
 * updates too.
 */
package browser.cloudsync;

import com.bririlin.browser.R;
import com.alrivik.feature.newcloudsync.cloudassets.DeviceLimitListener;
import com.alrivik.feature.newcloudsync.cloudassets.page.view.CloudAssetsView;
import com.alrivik.services.permission.PermissionRequest2;
import com.alrivik.services.permission.PermissionsUtil;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.permission.scene.StorageScene;
import com.ucweb.common.util.thread.ThreadManager;

public final class StoragePermissionCallback implements DeviceLimitListener {
    public final CloudAssetsView view;

    public StoragePermissionCallback(CloudAssetsView view) {
        this.view = view;
    }

    @Override
    public final void onDeviceLimitChecked(boolean limitReached) {
        CloudAssetsView view = this.view;
        if (limitReached) {
            if (view != null) {
                ThreadManager.post(ThreadManager.THREAD_UI, new DeviceLimitTipTask(view));
            }
        } else {
            String title = ResourceUtil.getString(R.string.backup_request_storage_permission_title);
            String content = ResourceUtil.getString(R.string.backup_request_storage_permission_content);
            PermissionRequest2.PermissionRequestBuilder permissionRequestBuilder = new PermissionRequest2.PermissionRequestBuilder();
            // The request is built non-cancelable, with a rationale, title and content taken from
            // the backup permission strings.
            permissionRequestBuilder.setCancelable(false);
            permissionRequestBuilder.setShowRationale(true);
            permissionRequestBuilder.setTitle(title);
            permissionRequestBuilder.setContent(content);
            permissionRequestBuilder.setStatSource("CloudDrive_OpenAllBackUp");
            PermissionsUtil.requestPermission(new PersonalSyncResultCallback(view), new PermissionRequest2(permissionRequestBuilder), StorageScene.CLOUD_DRIVE);
        }
    }
}
