/*
 * Adapts the photo library's permission checker to the app's PermissionRequestManager, passing the
 * activity and permission list straight through and relaying the outcome.
 */
package permission.photoedit;

import android.app.Activity;

import com.bririlin.takephoto.impl.IPermissionChecker;
import com.alrivik.services.permission.PermissionRequestManager;
import com.alrivik.services.permission.PermissionResultCallback;

public class PermissionCheckerImpl implements IPermissionChecker {

    @Override
    public void requestPermissions(Activity activity, String[] permissionArr, final IPermissionChecker.PermissionCallback callback) {
        // Wraps the caller's callback so that granted and denied results, including the denied
        // permission names, reach it. With a null callback both results become no-ops instead of a
        // NullPointerException.
        PermissionRequestManager.getInstance().requestPermissions(activity, permissionArr, new PermissionResultCallback() {

            @Override
            public void onGranted() {
                if (callback != null) {
                    callback.onGranted();
                }
            }

            @Override
            public void onDenied(String[] permissions) {
                if (callback != null) {
                    callback.onDenied(permissions);
                }
            }
        }, "UApp_PiceEdit");
    }
}
