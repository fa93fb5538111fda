package windowlog;

import com.alrivik.business.crashsdk.CrashSDKWrapper;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.SwitchType;
import com.alrivik.ui.base.environment.windowmanager.WindowSwitchListener;
import com.uc.sdk.ulog.ULog;

/**
 * Writes every window switch to the log and to the crash report's user actions, so a crash report
 * shows which windows the user went through before it.
 */
public class WindowLogListener implements WindowSwitchListener {

    private static final String TAG = "WindowLog";

    private static String nameOf(AbsWindow window) {
        return window != null ? window.getClass().getSimpleName() : "null";
    }

    @Override
    public void onWindowSwitch(SwitchType type, AbsWindow curWindow, AbsWindow leaveWindow, boolean traceless) {
        String entry = type + ": " + nameOf(leaveWindow) + " -> " + nameOf(curWindow)
                + (traceless ? " (traceless)" : "");
        ULog.i(TAG, "onWindowSwitch " + entry);
        CrashSDKWrapper.addUserAction("window:", entry);
    }

    @Override
    public void onPrePushWindow(AbsWindow curWindow, AbsWindow leaveWindow, boolean traceless) {
        ULog.i(TAG, "onPrePushWindow " + nameOf(leaveWindow) + " -> " + nameOf(curWindow));
    }
}
