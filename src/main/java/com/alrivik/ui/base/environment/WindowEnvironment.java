package com.alrivik.ui.base.environment;

import com.alrivik.ui.base.environment.windowmanager.DeviceManager;

import ui.windowstack.WindowStackController;

/**
 * The environment of the main activity: the window manager with its stacks, the controller of
 * the stacks (tabs) and the device settings (full screen, orientation).
 */
public interface WindowEnvironment extends BaseEnvironment, EnvironmentContext, UiEnvironment {

    WindowStackController getStackController();

    DeviceManager getDeviceManager();
}
