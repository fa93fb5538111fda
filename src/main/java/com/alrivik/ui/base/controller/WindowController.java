package com.alrivik.ui.base.controller;

/** The controller binder as the window modules see it; see {@link AccountSwitchAction}. */
public interface WindowController extends AccountSwitchAction {
}
