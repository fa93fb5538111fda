package diskspace;

import android.os.StatFs;
import android.text.TextUtils;

import java.io.File;

/** Free storage space, in bytes. */
public final class StorageSpaceUtil {

    private StorageSpaceUtil() {
    }

    /**
     * The bytes free to the app on the volume that holds path (the nearest existing folder of it
     * is measured); 0 when path is empty or nothing of it exists.
     */
    public static long getFreeSpace(String path) {
        if (TextUtils.isEmpty(path)) {
            return 0L;
        }
        return getFreeSpace(new File(path));
    }

    public static long getFreeSpace(File file) {
        File dir = file;
        while (dir != null && !dir.exists()) {
            dir = dir.getParentFile();
        }
        if (dir == null) {
            return 0L;
        }
        try {
            StatFs stat = new StatFs(dir.getPath());
            return stat.getAvailableBytes();
        } catch (IllegalArgumentException e) {
            return dir.getUsableSpace();
        }
    }
}
