package com.uc.util.base.system;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The storage volumes that can be written now. */
public final class StorageVolumeHelper {
    private static final StorageVolumeHelper INSTANCE = new StorageVolumeHelper();

    private StorageVolumeHelper() {
    }

    public static StorageVolumeHelper getInstance() {
        return INSTANCE;
    }

    /** The root folders of the mounted storages that are writable (an ArrayList). */
    public List<String> getAvailablePaths() {
        ArrayList<String> ret = new ArrayList<>();
        for (String path : StorageHelper.getInstance().getMountedPaths()) {
            File f = new File(path);
            if (f.isDirectory() && f.canWrite()) {
                ret.add(path);
            }
        }
        return ret;
    }
}
