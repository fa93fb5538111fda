/* Stand-in for the app store's split install library (com.google.android.play.core): no store delivers modules here, so no module is installed and every install fails. */
package com.google.android.play.core.splitinstall;

import android.content.Context;

public final class SplitInstallHelper {

    private SplitInstallHelper() {
    }

    /** Loads the native library from the app's own libraries. */
    public static void loadLibrary(Context context, String libName) {
        System.loadLibrary(libName);
    }
}
