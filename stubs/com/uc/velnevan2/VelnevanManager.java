/*
 * Stand-in for the video enhancement engine (com.uc.velnevan2), which no public registry serves:
 * it loads the engine's native library. init succeeds only when the library file exists and loads.
 */
package com.uc.velnevan2;

import java.io.File;

public final class VelnevanManager {
    private static final VelnevanManager INSTANCE = new VelnevanManager();

    private volatile boolean inited;

    private VelnevanManager() {
    }

    public static VelnevanManager getInstance() {
        return INSTANCE;
    }

    public synchronized boolean init(String libPath) {
        if (inited) {
            return true;
        }
        if (libPath == null || !new File(libPath).isFile()) {
            return false;
        }
        try {
            System.load(libPath);
            inited = true;
        } catch (UnsatisfiedLinkError | SecurityException e) {
            inited = false;
        }
        return inited;
    }

    public boolean isInited() {
        return inited;
    }
}
