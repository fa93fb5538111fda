/*
 * Gives CameraPopLayer a full-width panel that holds a ResolutionSelectView. showResolutions wraps
 * the caller's callback so that a selection or a cancel first dismisses the pop layer and then
 * forwards the event. attachTo must have been called before the view fires a callback, because the
 * wrapper reads popLayer.
 */
package com.alrivik.feature.study.home;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.main.camera.base.CAPTURE_MODE;
import com.alrivik.feature.study.main.camera.base.CaptureModeConfig;

import java.util.HashMap;

import app.camera.viewmodel.ChatContext2;

public class ResolutionPopPanel implements CameraPopLayer.Panel {

    /**
     * Set by attachTo; detachFrom does not clear it.
     */
    private CameraPopLayer popLayer;
    private final FrameLayout.LayoutParams layoutParams;

    private final ResolutionSelectView resolutionView;

    public ResolutionPopPanel(@NonNull Context context, ChatContext2 viewModel) {
        // The panel spans the parent's width, and its height follows the view's content.
        layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        resolutionView = new ResolutionSelectView(context, viewModel);
    }

    public void showResolutions(@NonNull HashMap<CAPTURE_MODE, CaptureModeConfig> data, @NonNull CAPTURE_MODE currentMode, @NonNull CaptureModeCallback callback) {
        CaptureModeCallback realCallback = new CaptureModeCallback() {
            @Override
            public void onModeSelected(CAPTURE_MODE config) {
                // The layer is dismissed before forwarding, so the panel is already closing when
                // the caller reacts.
                popLayer.dismiss();
                callback.onModeSelected(config);
            }

            @Override
            public void onCancel() {
                popLayer.dismiss();
                callback.onCancel();
            }
        };
        // The same view, built once in the constructor, is reused, and each call replaces its
        // items and callback.
        resolutionView.updateItems(data, currentMode, realCallback);
    }

    @Override
    public boolean isCancelable() {
        return true;
    }

    @Override
    public void onHide(boolean callback) {
    }

    @NonNull
    @Override
    public View getView() {
        return resolutionView;
    }

    @Override
    public FrameLayout.LayoutParams getPanelLayoutParams() {
        return layoutParams;
    }

    @Override
    public void attachTo(CameraPopLayer layer) {
        this.popLayer = layer;
    }

    @Override
    public void onShow() {
        // to do nothing
    }

    @Override
    public void detachFrom(CameraPopLayer layer) {
        // to do nothing
    }
}
