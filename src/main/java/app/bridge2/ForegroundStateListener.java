/*
 * Copies the app's foreground state into the static RuntimeSettings.sIsForeground flag each time
 * the activity holder reports a change; destroy and top-activity events do nothing.
 */
package app.bridge2;

import android.app.Activity;

import com.alrivik.config.RuntimeSettings;

import org.jetbrains.annotations.Nullable;

import appcontext.ActivityContextHolder;

public final class ForegroundStateListener implements ActivityContextHolder.ActivityListener {
    @Override // zt2.ActivityContextHolder.ActivityListener
    public void onActivityDestroyed(@Nullable Activity activity) {
    }

    @Override // zt2.ActivityContextHolder.ActivityListener
    public void onForegroundStateChanged(boolean isForeground) {
        // The last reported value wins, with no comparison against the previous state.
        RuntimeSettings.sIsForeground = isForeground;
    }

    @Override // zt2.ActivityContextHolder.ActivityListener
    public void onTopActivityChanged(@Nullable Activity activity) {
    }
}
