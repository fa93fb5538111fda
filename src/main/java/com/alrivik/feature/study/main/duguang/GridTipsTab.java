/*
 * Configures the grid-tips camera tab. Session use, starting on create and realtime detection all
 * default to true, the camera shows shutter and zoom, and the layout shows the footer. Every
 * override first asks the static surgeon whether it supports that method's string key; if so,
 * whatever surgeon$dispatch returns replaces the default body. createEffect builds the
 * GridTipsEffect, makes this tab observe the effect's lifecycle and subscribes a GridTipsObserver
 * to the sample-tips LiveData, so sample models reach shootFromSample.
 */
package com.alrivik.feature.study.main.duguang;

import androidx.annotation.NonNull;

import tabconfig.TabCameraConfig;
import tabconfig.TabLayoutConfigBuilder;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.bririlin.browser.R;
import com.alrivik.feature.study.main.effect.GridTipsEffect;
import com.alrivik.feature.study.main.tab.AbsFrameTabEffect;
import com.alrivik.feature.study.main.tab.EffectView;
import com.alrivik.feature.study.main.tab.CameraTabContext;
import com.alrivik.feature.study.main.tab.BaseShootTabManager;

import app.camera.viewmodel.ChatContext2;
import app.camera.viewmodel.CameraTipsViewModel;

import appcontext.AppContextHolder;

import com.alrivik.ui.resource.ResourceUtil;

public class GridTipsTab extends BaseShootTabManager {
    private static transient ISurgeon $surgeonFlag;
    /**
     * View-model store taken from the tab context; createEffect uses it both to construct the
     * effect and to look up CameraTipsViewModel.
     */
    private final ChatContext2 cameraViewModel;

    public GridTipsTab(CameraTabContext tabContext) {
        super(tabContext);
        cameraViewModel = tabContext.viewModelStore;
    }

    @Override
    protected boolean shouldUseSession() {
        // Each method has its own key (here "4"); a supported key makes the dispatched value, cast
        // to Boolean, the result.
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "4")) {
            return (Boolean) surgeon.surgeon$dispatch("4", new Object[]{this});
        }
        return true;
    }

    @Override
    protected boolean shouldStartOnCreate() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            return (Boolean) surgeon.surgeon$dispatch("1", new Object[]{this});
        }
        return true;
    }

    @Override
    protected boolean isRealtimeDetectSupported() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "8")) {
            return (Boolean) surgeon.surgeon$dispatch("8", new Object[]{this});
        }
        return true;
    }

    @NonNull
    @Override
    public TabCameraConfig getCameraConfig() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "7")) {
            return (TabCameraConfig) surgeon.surgeon$dispatch("7", new Object[]{this});
        }
        return new TabCameraConfig().setShowShutter(true).setShowZoom(true);
    }

    @Override
    public EffectView createEffect() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "5")) {
            return (EffectView) surgeon.surgeon$dispatch("5", new Object[]{this});
        }
        // The effect receives the formula tip string and the same view-model store this tab holds.
        AbsFrameTabEffect effect = new GridTipsEffect(AppContextHolder.getContext(), ResourceUtil.getString(R.string.sk_formula_effect_tip), cameraViewModel);
        effect.bindToastViewModel(mToastVModel);
        effect.getLifecycle().addObserver(this);
        // Observing with the effect as LifecycleOwner ties the subscription to the effect's
        // lifecycle, so LiveData stops delivering once the effect is destroyed.
        cameraViewModel.getViewModel(CameraTipsViewModel.class).getSampleTipsModel().observe(effect, new GridTipsObserver(this));
        return effect;
    }

    @NonNull
    @Override
    public TabLayoutConfigBuilder getLayoutConfig() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "6")) {
            return (TabLayoutConfigBuilder) surgeon.surgeon$dispatch("6", new Object[]{this});
        }
        return new TabLayoutConfigBuilder().setShowFooter(true);
    }

    @Override
    public void onActive() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            surgeon.surgeon$dispatch("2", new Object[]{this});
            // A dispatched call returns early, so super.onActive is skipped entirely; onInactive
            // follows the same rule.
            return;
        }
        super.onActive();
    }

    @Override
    public void onInactive() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            surgeon.surgeon$dispatch("3", new Object[]{this});
            return;
        }
        super.onInactive();
    }
}
