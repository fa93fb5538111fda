package com.uc.util.base.system;

import java.util.List;

/**
 * The storages as the file screens list them: the built-in shared storage first, then the
 * removable ones.
 */
public final class VirtualSystemDiskHelper {
    private static final VirtualSystemDiskHelper INSTANCE = new VirtualSystemDiskHelper();

    private VirtualSystemDiskHelper() {
    }

    public static VirtualSystemDiskHelper getInstance() {
        return INSTANCE;
    }

    public List<String> getStoragePaths() {
        return StorageHelper.getInstance().getMountedPaths();
    }
}
