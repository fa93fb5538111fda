package com.alrivik.ui.base.controller;

/** The controller binder as the UI modules see it; see {@link AccountSwitchAction}. */
public interface UiController extends AccountSwitchAction {
}
