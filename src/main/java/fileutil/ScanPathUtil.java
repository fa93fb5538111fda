package fileutil;

import com.alrivik.files.scan.BackupDeviceStore;

/**
 * Paths of the file scan.
 */
public final class ScanPathUtil {

    private ScanPathUtil() {
    }

    /** Whether the path is one of the folders a scan starts from. */
    public static boolean isScanRoot(String path) {
        return path != null && (path.equals(BackupDeviceStore.generalPath)
                || BackupDeviceStore.weixinPaths.contains(path)
                || BackupDeviceStore.qqPaths.contains(path)
                || BackupDeviceStore.systemPaths.contains(path));
    }
}
