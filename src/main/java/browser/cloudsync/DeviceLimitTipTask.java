/*
 * Shows the device-limit tip on the given view as a failed result with code -2 when run;
 * StoragePermissionCallback posts it to the UI thread when the limit is reached.
 */
package browser.cloudsync;

import com.bririlin.browser.R;
import com.alrivik.feature.newcloudsync.cloudassets.page.view.CloudAssetsView;
import com.alrivik.ui.resource.ResourceUtil;

public final class DeviceLimitTipTask implements Runnable {
    public final CloudAssetsView view;

    public DeviceLimitTipTask(CloudAssetsView view) {
        this.view = view;
    }

    @Override
    public final void run() {
        CloudAssetsView view = this.view;
        String message = ResourceUtil.getString(R.string.phone_backup_device_limit_tip);
        view.showResult(false, -2, message);
    }
}
