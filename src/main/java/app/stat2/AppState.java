/*
 * Holds process-wide static state: the current AcsMode, which starts at DEFAULT, and one shared
 * lifecycle callback instance.
 */
package app.stat2;

import android.app.Application;

import acsmode.AcsMode;

public final class AppState {

    public static AcsMode mode = AcsMode.DEFAULT;

    public static final Application.ActivityLifecycleCallbacks lifecycleCallbacks = new LauncherLifecycleCallbacks();

}
