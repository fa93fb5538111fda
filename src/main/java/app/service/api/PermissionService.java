/*
 * Permission service: an onCreate hook, a request for several permission names, and a rationale
 * shown on an Activity.
 */
package app.service.api;

import android.app.Activity;

import app.service.ServiceHandle;

public interface PermissionService extends ServiceHandle {
    void onCreate();

    void requestPermissions(String[] permissions);

    void showRationale(Activity activity, String message, String action);
}
