/*
 * Reacts to a device-limit check: when the limit is reached it shows the device-limit tip as a
 * toast, otherwise it resolves the sync page URL for personal_sync and hands it to the deeplink
 * router.
 */
package browser.cloudsync;

import com.bririlin.browser.R;
import com.alrivik.feature.clouddrive.CloudDriveConfig;
import com.alrivik.feature.newcloudsync.cloudassets.DeviceLimitListener;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import app.request.DeeplinkRouter;

public final class DeviceLimitCallback implements DeviceLimitListener {
    @Override
    public final void onDeviceLimitChecked(boolean limitReached) {
        if (limitReached) {
            ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.phone_backup_device_limit_tip), false, 1);
        } else {
            String url = CloudDriveConfig.getSyncPageUrl("personal_sync");
            ((DeeplinkRouter) DeeplinkRouter.getInstance()).handle(url);
        }
    }
}
