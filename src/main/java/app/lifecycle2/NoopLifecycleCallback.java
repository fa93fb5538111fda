/*
 * Lifecycle listener that reports itself as disabled and does nothing on start, pause or stop.
 */
package app.lifecycle2;

import android.content.Context;

public class NoopLifecycleCallback implements LifecycleListener {
    @Override
    public boolean isEnabled() {
        return false;
    }

    @Override
    public void onStart(Context context) {
    }

    @Override
    public void onPause(Context context) {
    }

    @Override
    public void onStop(Context context) {
    }
}
