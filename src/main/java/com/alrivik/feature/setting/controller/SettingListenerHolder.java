/*
 * A SettingEventListener that stores one SettingHostListener, running DebugChecks.checkNotNull on
 * it before storing.
 */
package com.alrivik.feature.setting.controller;

import appbase.DebugChecks;

public class SettingListenerHolder implements SettingEventListener {
    private SettingHostListener listener;

    public void setListener(SettingHostListener listener) {
        DebugChecks.checkNotNull(listener);
        this.listener = listener;
    }
}
