package com.uc.util.base.system;

import android.os.StatFs;

/** The space on the storage that holds a path. */
public final class StorageUtils {
    /** Sizes in bytes; all 0 when the storage cannot be read. */
    public static final class StorageInfo {
        public final long totalSize;
        public final long availableSize;

        StorageInfo(long totalSize, long availableSize) {
            this.totalSize = totalSize;
            this.availableSize = availableSize;
        }
    }

    private StorageUtils() {
    }

    public static StorageInfo getStorageInfo(String path) {
        if (path == null) {
            return new StorageInfo(0L, 0L);
        }
        try {
            StatFs fs = new StatFs(path);
            return new StorageInfo(fs.getTotalBytes(), fs.getAvailableBytes());
        } catch (IllegalArgumentException e) {
            return new StorageInfo(0L, 0L);
        }
    }
}
