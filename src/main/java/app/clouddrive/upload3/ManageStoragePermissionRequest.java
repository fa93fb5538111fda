/*
 * Runnable that requests all-files access under the cloud drive scene. It hands the resulting
 * Boolean, together with the params and flag captured at construction, to
 * CloudDriveUploadHelper.onAllFilePermissionGranted.
 */
package app.clouddrive.upload3;

import android.webkit.ValueCallback;

import com.alrivik.feature.clouddrive.upload.CloudDriveUploadHelper;
import com.alrivik.services.permission.PermissionRequest;
import com.alrivik.services.permission.PermissionsUtil;
import com.ucweb.common.util.permission.scene.ManageAllFileScene;

import java.util.Map;

/**
 * Requests the manage-all-files permission for the cloud drive scene.
 */
public final class ManageStoragePermissionRequest implements Runnable {
    public final Map params;
    public final boolean flag;

    public ManageStoragePermissionRequest(Map params, boolean flag) {
        this.params = params;
        this.flag = flag;
    }

    @Override
    public final void run() {
        // Copied to locals so the callback lambda holds these values rather than this request.
        Map p = this.params;
        boolean f = this.flag;
        ValueCallback<Boolean> cb = allowed ->
                CloudDriveUploadHelper.onAllFilePermissionGranted(p, f, allowed);
        PermissionRequest.PermissionRequestBuilder builder = new PermissionRequest.PermissionRequestBuilder();
        // The builder must be fully configured before the PermissionRequest is built from it.
        builder.setShowRationale(false);
        builder.setGuideToSettings(true);
        builder.setPermissionTag("Permission_ExternalFile");
        PermissionRequest req = new PermissionRequest(builder);
        PermissionsUtil.requestPermission(cb, req, ManageAllFileScene.CLOUD_DRIVE);
    }
}
