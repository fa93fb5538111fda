/*
 * Public static slots for an Application and a Handler, shared process-wide; DeviceEvaluatorPrefs
 * reads the Application.
 */
package app.util3;

import android.app.Application;
import android.os.Handler;

public class AppContext {
    public static Application application;
    public static Handler mainHandler;
}
