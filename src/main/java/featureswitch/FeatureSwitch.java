package featureswitch;

import com.alrivik.feature.clouddrive.CloudDriveHelper;

/**
 * Switches of the cloud drive's own features (share, download, play, preview) kept in
 * {@link CloudDriveHelper}. The cloud drive home sets them up when its controller is created;
 * the tree names no remote key for them, so they are simply turned on then.
 */
public final class FeatureSwitch {

    private FeatureSwitch() {
    }

    public static void initialize() {
        CloudDriveHelper.shareEnabled = true;
        CloudDriveHelper.downloadEnabled = true;
        CloudDriveHelper.playEnabled = true;
        CloudDriveHelper.previewEnabled = true;
    }
}
