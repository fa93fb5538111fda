package deviceinfo;

import appcontext.AppContextHolder;
import device.DeviceTypeUtils;

/**
 * Device facts the cloud-drive save pages use to pick their layout.
 */
public final class BackupDeviceInfo {

    private static final BackupDeviceInfo INSTANCE = new BackupDeviceInfo();

    private BackupDeviceInfo() {
    }

    public static BackupDeviceInfo getInstance() {
        return INSTANCE;
    }

    /**
     * Whether the page at {@code url} is shown in the tablet layout. Every page follows the
     * device: a device whose smallest screen side is 600dp or more is a tablet.
     */
    public boolean isPad(String url) {
        return DeviceTypeUtils.isPad(AppContextHolder.getContext());
    }
}
