/*
 * Shared singleton that reports whether the user is actively using the device, meaning the screen
 * is interactive and the keyguard is not locked. PowerManager is looked up only once, when the
 * class loads. KeyguardManager is fetched again on every call.
 */
package com.alrivik.feature.player.utils.screeninteraction;

import android.app.KeyguardManager;
import android.content.Context;
import android.os.PowerManager;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import appcontext.AppContextHolder;

public final class ScreenInteractionState {
    @NotNull
    public static final ScreenInteractionState instance = new ScreenInteractionState();
    @Nullable
    private static final PowerManager powerManager;

    static {
        // This runs once per class load, so if no app context exists yet, powerManager stays null
        // for the life of the process.
        Context context = AppContextHolder.getContext();
        Object systemService = context != null ? context.getSystemService(Context.POWER_SERVICE) : null;
        powerManager = systemService instanceof PowerManager ? (PowerManager) systemService : null;
    }

    public final boolean isUserActive() {
        if (isScreenInteractive()) {
            // The keyguard is checked only when the screen is interactive; a screen that is off is
            // never treated as active.
            return !isKeyguardLocked();
        }
        return false;
    }

    public final boolean isKeyguardLocked() {
        Context context = AppContextHolder.getContext();
        Object systemService = context != null ? context.getSystemService(Context.KEYGUARD_SERVICE) : null;
        KeyguardManager keyguardManager = null;
        if (systemService instanceof KeyguardManager) {
            keyguardManager = (KeyguardManager) systemService;
        }
        // With no context or no keyguard service, the device is reported as unlocked.
        return (keyguardManager != null && keyguardManager.isKeyguardLocked());
    }

    public final boolean isScreenInteractive() {
        // A missing PowerManager makes the screen count as not interactive.
        return powerManager != null && powerManager.isInteractive();
    }
}
