/*
 * Holds one split install manager for the whole process. It is made on the first getInstance call
 * and reused by every later call.
 */
package com.alrivik.bundle;

import android.content.Context;

import com.google.android.play.core.splitinstall.SplitInstallManager;
import com.google.android.play.core.splitinstall.SplitInstallManagerFactory;

/**
 * Gives the split install manager that downloads feature modules delivered apart from the app.
 */
public final class ModuleManagerProvider {

    private static volatile ModuleManagerProvider sInstance;

    private final SplitInstallManager splitInstallManager;

    private ModuleManagerProvider(Context context) {
        this.splitInstallManager = SplitInstallManagerFactory.create(context);
    }

    public static ModuleManagerProvider getInstance(Context context) {
        // Double-checked locking: once sInstance is set, the unlocked read skips the lock, and
        // volatile makes the finished object visible to other threads. Later calls ignore the
        // context they pass.
        if (sInstance == null) {
            synchronized (ModuleManagerProvider.class) {
                if (sInstance == null) {
                    // The application context is preferred, so the manager does not hold the
                    // caller's own context; the given context is used only when that is null.
                    sInstance = new ModuleManagerProvider(context.getApplicationContext() != null
                            ? context.getApplicationContext() : context);
                }
            }
        }
        return sInstance;
    }

    public SplitInstallManager getSplitInstallManager() {
        return splitInstallManager;
    }
}
