/*
 * Stand-in for flutter_boost's container manager (under the shrunk name the app was built
 * against). flutter_boost and the Flutter engine are not served by any registry here. In the
 * library the engine side records which container is on top; with no engine running, nothing
 * opens a container through it, so there is no top container.
 */
package com.idlefish.flutterboost.containers;

public final class c_2 {

    private static final c_2 INSTANCE = new c_2();

    private e_2 top;

    private c_2() {
    }

    /** The shared manager. */
    public static c_2 g() {
        return INSTANCE;
    }

    /** The container on top, or null when none is open. */
    public e_2 f() {
        return top;
    }
}
