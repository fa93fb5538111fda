/*
 * Runnable that asks for all-file storage access in the cloud-drive scene. It reports the answer,
 * together with the stored params map and flag, to CloudDriveUploadHelper.handlePermissionResult.
 */
package clouddrive.upload2;

import android.webkit.ValueCallback;

import com.alrivik.feature.clouddrive.upload.CloudDriveUploadHelper;
import com.alrivik.services.permission.PermissionRequest2;
import com.alrivik.services.permission.PermissionsUtil;
import com.ucweb.common.util.permission.scene.ManageAllFileScene;

import java.util.Map;

public final class RequestStoragePermissionRunnable implements Runnable {
  public final Map params;

  public final boolean flag;

  public RequestStoragePermissionRunnable(Map params, boolean flag) {
    super();
    this.params = params;
    this.flag = flag;
  }

  @Override
  public final void run() {
    Map params = this.params;
    boolean flag = this.flag;
    // params and flag are passed through unchanged, and isOk is whatever result PermissionsUtil
    // delivers to this callback.
    ValueCallback<Boolean> cb = isOk -> CloudDriveUploadHelper.handlePermissionResult(params, flag, isOk);
    PermissionRequest2.PermissionRequestBuilder builder = new PermissionRequest2.PermissionRequestBuilder();
    // The no-dialog setting, the settings permission and the tag are all set before
    // PermissionRequest2 is constructed from the builder.
    builder.setShowDialog(false);
    builder.setAllowSettings(true);
    String tag = "Permission_ExternalFile";
    builder.setTag(tag);
    PermissionRequest2 request = new PermissionRequest2(builder);
    PermissionsUtil.request(cb, request, ManageAllFileScene.CLOUD_DRIVE);
  }
}
