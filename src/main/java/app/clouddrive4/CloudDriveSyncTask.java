/*
 * Wraps a cloud path in a Runnable whose run passes it, with two true flags, to
 * CloudDriveHelper.p.
 */
package app.clouddrive4;

import com.alrivik.feature.clouddrive.CloudDriveHelper;

public final class CloudDriveSyncTask implements Runnable {

    public final String cloudPath;

    public CloudDriveSyncTask(String cloudPath) {
        this.cloudPath = cloudPath;
    }

    @Override
    public final void run() {
        CloudDriveHelper.p(cloudPath, true, true);
    }
}
