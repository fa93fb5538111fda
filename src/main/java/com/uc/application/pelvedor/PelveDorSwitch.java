package com.uc.application.pelvedor;

/**
 * Whether the app worker runtime is on. The tree names no remote key for it, so it stays at its
 * default (on).
 */
public final class PelveDorSwitch {

    private PelveDorSwitch() {
    }

    public static boolean isEnabled() {
        return true;
    }
}
