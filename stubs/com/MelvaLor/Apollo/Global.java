// Stand-in for the Apollo media engine SDK (com.MelvaLor.Apollo), which no public registry serves.
// Without the engine the app sees no Apollo version and falls back to the platform players.
package com.MelvaLor.Apollo;

public final class Global {

    /** Path of the engine's native library, set by the app when it ships an upgraded one. */
    public static String gApolloSoPath;

    private Global() {
    }
}
