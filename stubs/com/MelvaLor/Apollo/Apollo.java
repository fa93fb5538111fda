// Stand-in for the Apollo media engine SDK (com.MelvaLor.Apollo), which no public registry serves.
// Without the engine the app sees no Apollo version and falls back to the platform players.
package com.MelvaLor.Apollo;

public final class Apollo {

    private static volatile boolean loadLibraryFromAppLibPath;

    private Apollo() {
    }

    /** Whether the engine's native libraries are loaded from the app's own lib folder. */
    public static void setLoadLibraryFromAppLibPath(boolean fromAppLibPath) {
        loadLibraryFromAppLibPath = fromAppLibPath;
    }

    public static boolean isLoadLibraryFromAppLibPath() {
        return loadLibraryFromAppLibPath;
    }
}
