package com.alrivik.ui.base.controller;

/** The controller binder as the module registers see it; see {@link AccountSwitchAction}. */
public interface ControllerManager extends AccountSwitchAction {
}
