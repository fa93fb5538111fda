/*
 * Login listener that confirms the image picker's pending selection once a login succeeds, then
 * unregisters itself from LoginManager, so one registration leads to at most one confirmation.
 * Failure, cancel and the other account callbacks leave the view model untouched and keep the
 * listener registered.
 */
package com.alrivik.feature.study.imagepicker;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import login.LoginListener;
import login.LoginManager;

public class ConfigViewAction implements LoginListener {
    private static transient ISurgeon $surgeonFlag;
    /**
     * View model whose selection is confirmed when the login succeeds.
     */
    final ImagePickerViewModel pickerWindow;

    ConfigViewAction(ImagePickerViewModel home) {
        pickerWindow = home;
    }

    @Override
    public void onLoginFail() {
    }

    @Override
    public void onLoginSuccess() {
        // When InstrumentAPI.support accepts key "1", the dispatcher replaces the whole body, so
        // neither the confirmation nor the unregistering happens here.
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this});
            return;
        }
        pickerWindow.confirmSelection();
        LoginManager.getInstance().removeListener(this);
    }

    @Override
    public void onLoginCancel() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            surgeon.surgeon$dispatch("2", new Object[]{this});
        }
    }

    @Override
    public void onAuthSuccess() {
    }

    @Override
    public void onBindSuccess() {
    }

    @Override
    public void onLogout() {
    }

    @Override
    public void onBindFail() {
    }
}
