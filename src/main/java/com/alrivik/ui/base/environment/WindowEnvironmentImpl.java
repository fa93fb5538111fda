/*
 * Builds, for the activity it is given, the objects that controllers reach through the
 * environment: a window stack manager over the activity, a stack controller over that manager, and
 * a device manager. The fields are final, so each getter hands back the same instance every time,
 * and getContext and getActivity both return the activity itself.
 */
package com.alrivik.ui.base.environment;

import android.app.Activity;
import android.content.Context;

import com.alrivik.ui.base.environment.windowmanager.DeviceManager;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.alrivik.ui.base.environment.windowmanager.WindowStackManager;

import ui.windowstack.WindowStackController;

/** The environment of one activity: one window stack manager, its stack controller and devices. */
public class WindowEnvironmentImpl implements WindowEnvironment {

    private final Activity mActivity;
    private final WindowStackManager mWindowStackManager;
    private final WindowStackController mStackController;
    private final DeviceManager mDeviceManager;

    public WindowEnvironmentImpl(Activity activity) {
        mActivity = activity;
        // Made before the stack controller, which is handed this manager.
        mWindowStackManager = new WindowStackManager(activity);
        mStackController = new WindowStackController(activity, mWindowStackManager);
        mDeviceManager = new DeviceManager(activity);
    }

    @Override
    public Context getContext() {
        return mActivity;
    }

    @Override
    public Activity getActivity() {
        return mActivity;
    }

    @Override
    public WindowManager2 getWindowManager() {
        return mWindowStackManager;
    }

    /**
     * Returns the same object as getWindowManager, typed as the concrete stack manager.
     */
    public WindowStackManager getWindowStackManager() {
        return mWindowStackManager;
    }

    @Override
    public WindowStackController getStackController() {
        return mStackController;
    }

    @Override
    public DeviceManager getDeviceManager() {
        return mDeviceManager;
    }
}
