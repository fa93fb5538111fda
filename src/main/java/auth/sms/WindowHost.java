/*
 * Window host that receives a window manager, a device manager and a context, and is told when it
 * is shown.
 */
package auth.sms;

import android.content.Context;

import com.alrivik.ui.base.environment.windowmanager.DeviceManager;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;

public interface WindowHost {
    void setWindowListener(WindowManager2 windowManager2);

    void onShow();
    void setDeviceManager(DeviceManager deviceManager);
    void setContext(Context context);
}
