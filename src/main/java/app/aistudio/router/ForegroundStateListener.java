/*
 * Reacts to the app moving between foreground and background by pushing the new state to
 * ASHomeModelAdapter and recording it in RuntimeSettings.sIsForeground. The activity destroyed and
 * top activity callbacks do nothing.
 */
package app.aistudio.router;

import android.app.Activity;

import com.talvovex.home.ASHomeModelAdapter;
import com.alrivik.config.RuntimeSettings;

import appcontext.ActivityHolder;
import appstate.AppStateMonitor;

import org.jetbrains.annotations.Nullable;

public final class ForegroundStateListener implements ActivityHolder.ForegroundListener, AppStateMonitor.Listener {
    @Override
    public void onActivityDestroyed(@Nullable final Activity activity) {
    }

    @Override
    public void onForegroundStateChanged(final boolean b) {
        // pushUpdateDevice takes the state as an int, so true becomes 1 and false becomes 0, with
        // null passed as its second argument.
        int n;
        if (b) {
            n = 1;
        }
        else {
            n = 0;
        }
        ASHomeModelAdapter.pushUpdateDevice(n, null);
        // The flag is written only after the push, so it still holds the previous state while
        // pushUpdateDevice runs.
        RuntimeSettings.sIsForeground = b;
    }

    @Override
    public void onTopActivityChanged(@Nullable final Activity activity) {
    }
}
