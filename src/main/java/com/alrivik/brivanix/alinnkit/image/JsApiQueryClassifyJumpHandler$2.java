/*
 * Shows a full-screen loading view with a given text over the current window and records it in
 * QueryClassifyJumpHandler. run asks the message bus synchronously for the current window. If a
 * window comes back, a CameraLoadingView is built, started and added to the window's layer
 * container, then stored where getLoadingView can return it. With no window, nothing is shown and
 * the stored reference is left unchanged.
 */
package com.alrivik.brivanix.alinnkit.image;

import android.content.Context;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;

import com.alrivik.feature.study.edit.view.CameraLoadingView;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.ucweb.common.util.msg.MessageDef;

import java.lang.ref.WeakReference;

import appcontext.AppContextHolder;
import messaging.MessageBus;

class JsApiQueryClassifyJumpHandler$2 implements Runnable {
    final String val$loadingText;

    JsApiQueryClassifyJumpHandler$2(String str) {
        this.val$loadingText = str;
    }

    @Override
    public void run() {
        MessageBus.getInstance().sendMessageSync(MessageDef.MSG_GET_CURRENT_WINDOW, 0, 0, new ValueCallback<AbsWindow>() {
            @Override
            public void onReceiveValue(AbsWindow absWindow) {
                if (absWindow != null) {
                    Context context = AppContextHolder.getAppContext();
                    CameraLoadingView cameraLoadingView = new CameraLoadingView(context);
                    cameraLoadingView.setLoadingText(val$loadingText);
                    cameraLoadingView.startLoading();
                    absWindow.getLayerContainer().addView(cameraLoadingView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                    // Held through a WeakReference so the static field does not keep the view
                    // alive after the window lets go of it.
                    QueryClassifyJumpHandler.setLoadingView(new WeakReference<>(cameraLoadingView));
                }
            }
        });
    }
}
