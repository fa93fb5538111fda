/*
 * Copies each foreground change that ActivityHolder reports into the static
 * RuntimeSettings.sIsForeground flag; top-activity and activity-destroyed events are accepted and
 * ignored.
 */
package app.lifecycle4;

import android.app.Activity;

import com.alrivik.config.RuntimeSettings;

import appcontext.ActivityHolder;

import org.jetbrains.annotations.Nullable;

public final class ForegroundStateListener implements ActivityHolder.ForegroundListener {

    @Override
    public void onForegroundStateChanged(boolean isForeground) {
        RuntimeSettings.sIsForeground = isForeground;
    }

    @Override
    public void onTopActivityChanged(@Nullable Activity activity) {

    }

    @Override
    public void onActivityDestroyed(@Nullable Activity activity) {

    }
}
