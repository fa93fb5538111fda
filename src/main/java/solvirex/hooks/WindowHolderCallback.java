/*
 * Receives a value, casts it to AbsWindow and stores it in slot 0 of the caller's array, so a
 * synchronous caller can read it after the call.
 */
package solvirex.hooks;

import android.webkit.ValueCallback;

import com.alrivik.ui.base.environment.windowmanager.AbsWindow;

public final class WindowHolderCallback implements ValueCallback {

    public final AbsWindow[] windows;

    public WindowHolderCallback(AbsWindow[] windows) {
        this.windows = windows;
    }

    @Override
    public final void onReceiveValue(Object o) {
        AbsWindow window = (AbsWindow) o;
        windows[0] = window;
    }
}
