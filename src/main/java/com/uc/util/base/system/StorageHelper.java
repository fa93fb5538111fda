package com.uc.util.base.system;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import app.context.ApplicationContextHolder;

/**
 * The storages mounted on the device: the primary shared storage and any removable ones, as the
 * root folders of their shared areas.
 */
public final class StorageHelper {
    private static final StorageHelper INSTANCE = new StorageHelper();

    private StorageHelper() {
    }

    public static StorageHelper getInstance() {
        return INSTANCE;
    }

    /** The root folder of the primary shared storage. */
    public static String getSdcardPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /** The root folders of the storages that are mounted now, the primary one first. */
    public List<String> getMountedPaths() {
        Set<String> paths = new LinkedHashSet<>();
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            paths.add(getSdcardPath());
        }
        Context context = ApplicationContextHolder.getInstance().getContext();
        if (context != null) {
            File[] dirs = context.getExternalFilesDirs(null);
            if (dirs != null) {
                for (File dir : dirs) {
                    if (dir == null || !Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState(dir))) {
                        continue;
                    }
                    String root = rootOf(dir.getAbsolutePath());
                    if (root != null) {
                        paths.add(root);
                    }
                }
            }
        }
        return new ArrayList<>(paths);
    }

    /** The storage root of an app folder ".../Android/data/<pkg>/files". */
    static String rootOf(String appDir) {
        int i = appDir.indexOf("/Android/data/");
        return i > 0 ? appDir.substring(0, i) : null;
    }
}
