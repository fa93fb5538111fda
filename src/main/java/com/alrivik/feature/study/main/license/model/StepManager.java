package com.alrivik.feature.study.main.license.model;

import android.view.ViewGroup;

import com.alrivik.feature.study.main.effect.scanstep.StepContainer;

import app.camera.viewmodel.ChatContext2;

/**
 * Keeps the step layer of the running card scan: binding one marks the tab's scan active, reset
 * takes the layer down and marks it inactive.
 */
public class StepManager {
    private final ChatContext2 viewModelProvider;
    private final CommonStatParams licenseViewModel;
    private StepContainer container;

    public StepManager(ChatContext2 viewModelProvider, CommonStatParams licenseViewModel) {
        this.viewModelProvider = viewModelProvider;
        this.licenseViewModel = licenseViewModel;
    }

    public void bindContainer(StepContainer container) {
        reset();
        this.container = container;
        licenseViewModel.getActiveState().setValue(true);
    }

    public StepContainer getContainer() {
        return container;
    }

    public void reset() {
        if (container != null && container.getParent() instanceof ViewGroup) {
            ((ViewGroup) container.getParent()).removeView(container);
        }
        container = null;
        licenseViewModel.getActiveState().setValue(false);
    }
}
