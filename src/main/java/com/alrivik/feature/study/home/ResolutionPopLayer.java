/*
 * Pop-layer callback that holds a ResolutionSelectView and full-width, wrap-height layout params
 * for the hosting CameraPopLayer. showResolutionSelect refills the view and wraps the caller's
 * callback, so the pop layer is dismissed before the caller hears of a selection or cancel.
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

public class ResolutionPopLayer implements CameraPopLayer.PopLayerCallback {
    private final FrameLayout.LayoutParams layoutParams;
    private final ResolutionSelectView resolutionView;
    /**
     * Supplied by the host through setPopLayer; it must be set before any item is chosen or
     * cancelled, because the wrapper dismisses through it.
     */
    private CameraPopLayer popLayer;

    public ResolutionPopLayer(@NonNull Context context, ChatContext2 viewModel) {
        layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        resolutionView = new ResolutionSelectView(context, viewModel);
    }


    @NonNull
    @Override
    public FrameLayout.LayoutParams getLayoutParams() {
        return layoutParams;
    }

    @Override
    public void setPopLayer(CameraPopLayer popLayer) {
        this.popLayer = popLayer;
    }

    @Override
    public void onShow() {
    }

    @Override
    public void onVisibilityChanged(boolean visibility) {
    }

    @Override
    public boolean isCancelable() {
        return true;
    }

    @Override
    public void onPopLayerAttached(CameraPopLayer popLayer) {

    }

    public void showResolutionSelect(@NonNull HashMap<CAPTURE_MODE, CaptureModeConfig> supportMode,
                                      @NonNull CAPTURE_MODE currentMode,
                                      @NonNull CaptureModeCallback listener) {
        // 选择或取消后先关闭弹层，再回调外部
        CaptureModeCallback listener1 = new CaptureModeCallback() {
            @Override
            public void onModeSelected(CAPTURE_MODE mode) {
                popLayer.dismiss();
                listener.onModeSelected(mode);
            }

            @Override
            public void onCancel() {
                popLayer.dismiss();
                listener.onCancel();
            }
        };
        // Each call rebinds items with a fresh wrapper, so the items updated here carry only the
        // latest caller's callback.
        resolutionView.updateItems(supportMode, currentMode, listener1);
    }

    @NonNull
    @Override
    public View getView() {
        return resolutionView;
    }
}
