/*
 * Sets up a window environment with a context, a device manager and a window manager listener, and
 * release tears that environment down.
 */
package app.auth;

import android.content.Context;

import com.alrivik.ui.base.environment.windowmanager.DeviceManager;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;

public interface WindowEnvironment {
    void attachWindowListener(WindowManager2 wm);

    void setDeviceManager(DeviceManager manager);

    void setContext(Context context);

    void release();
}
