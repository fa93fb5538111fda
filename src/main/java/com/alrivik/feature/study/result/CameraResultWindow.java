package com.alrivik.feature.study.result;

import android.content.Context;
import android.view.KeyEvent;

import androidx.annotation.NonNull;

import com.alrivik.feature.answer.FlowAnswerController;
import com.alrivik.feature.answer.view.FlowPopWebViewLayer;
import com.alrivik.feature.answer.view.FlowResultWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;

/**
 * The camera's answer window: the answer page of a camera result, shown in the program's window
 * stack (the screenshot search shows the same page in a float window). Back closes it.
 */
public class CameraResultWindow extends FlowResultWindow {
    private final WindowManager2 windowManager;

    public CameraResultWindow(@NonNull Context context, @NonNull CameraResultState<?> param,
                              @NonNull FlowAnswerController controller, WindowManager2 windowManager) {
        super(context, param, controller);
        this.windowManager = windowManager;
    }

    /**
     * The float window's panel drag resizes the float window through the layout params it was
     * added with; in the window stack the window keeps its size, so the panel gets no drag listener.
     */
    @Override
    public void initPopWebViewIfNeeded() {
        super.initPopWebViewIfNeeded();
        for (int i = 0; i < getLayerContainer().getChildCount(); i++) {
            if (getLayerContainer().getChildAt(i) instanceof FlowPopWebViewLayer) {
                ((FlowPopWebViewLayer) getLayerContainer().getChildAt(i)).setScrollListener(null);
            }
        }
    }

    /** Opened from the camera: its pop web view is the camera's (pre-render swiper) one. */
    @Override
    public boolean isEnablePreRenderWebView() {
        return true;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                windowManager.popWindow(true);
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
}
