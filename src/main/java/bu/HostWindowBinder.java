package bu;

import android.webkit.ValueCallback;

import androidx.annotation.Nullable;

import com.alrivik.ui.base.environment.windowmanager.AbsWindow;

/**
 * Binds the scan home to the window that hosts it when the home opens already visible (over the
 * window it was started from).
 */
public interface HostWindowBinder {

    /** The callback gets whether the host window is still in the window stack. */
    void bindHostWindow(@Nullable AbsWindow hostWindow, ValueCallback<Boolean> callback);
}
