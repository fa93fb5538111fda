/*
 * A Presenter that stores the SettingTargetListener passed to its constructor and declares no
 * further members.
 */
package com.alrivik.feature.setting.controller;

import mvp.Presenter;

public class SettingListenerAdapter implements Presenter {
    private final SettingTargetListener targetListener;

    public SettingListenerAdapter(SettingTargetListener targetListener) {
        this.targetListener = targetListener;
    }
}
