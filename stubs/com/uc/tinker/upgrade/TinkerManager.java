/*
 * Stand-in for the hot-patch SDK's TinkerManager (com.uc.tinker.upgrade), which no public registry
 * serves: it tells which native libraries the loaded patch brings. No patching runs in this build,
 * so the patch folder holds only what was put there, and a library counts only if its file exists.
 */
package com.uc.tinker.upgrade;

import android.content.Context;

import java.io.File;

import app.context.ApplicationContextHolder;

public final class TinkerManager {
    private static final TinkerManager INSTANCE = new TinkerManager();

    private TinkerManager() {
    }

    public static TinkerManager getInstance() {
        return INSTANCE;
    }

    /** The folder of the patch's libraries for the ABI (files/tinker/lib/<abi>). */
    public String getLibDir(String abi) {
        Context context = ApplicationContextHolder.getInstance().getContext();
        File dir = new File(new File(new File(context.getFilesDir(), "tinker"), "lib"), abi == null ? "" : abi);
        return dir.getAbsolutePath();
    }

    /** The patch brings the library for the ABI. */
    public boolean hasLib(String libName, String abi) {
        if (libName == null || libName.isEmpty()) {
            return false;
        }
        return new File(getLibDir(abi), libName).isFile();
    }
}
