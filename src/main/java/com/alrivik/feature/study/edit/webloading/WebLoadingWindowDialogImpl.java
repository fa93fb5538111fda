/*
 * Wraps a WebLoadingView in a non-cancelable, translucent full-screen Dialog built once in the
 * constructor. bind hands the flow and parameters to the view and takes the back-press listener
 * from the flow's "callback" parameter. show moves the view into the dialog, updateData and
 * showError go straight to the view, and destroy makes the popup unusable for good.
 */
package com.alrivik.feature.study.edit.webloading;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrivik.feature.study.edit.CyleRioActionListener;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;

/**
 * Shows a {@link WebLoadingView} full screen in a dialog over the window. Back presses go to the
 * flow's listener, if it has one.
 */
public class WebLoadingWindowDialogImpl implements WebLoadingPopup {
    @NonNull
    private final WebLoadingView loadingView;
    @NonNull
    private final WindowManager2 windowManager;
    @Nullable
    private Dialog dialog;
    @Nullable
    private CyleRioActionListener actionListener;
    @Nullable
    private WebLoadingFlow.FlowListener flowListener;
    private boolean destroyed;

    public WebLoadingWindowDialogImpl(@NonNull Context context, @NonNull WindowManager2 windowManager,
                                      @NonNull WebLoadingView loadingView) {
        this.windowManager = windowManager;
        this.loadingView = loadingView;
        Dialog d = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        // Not cancelable, so back never closes the dialog; the key listener below only reports
        // whether the flow listener handled it.
        d.setCancelable(false);
        // Only the release of the back key reaches the listener, and flowListener is read at key
        // time, so a later bind or setFlowListener takes effect. Any other key, or no listener,
        // returns false.
        d.setOnKeyListener((di, keyCode, event) -> keyCode == android.view.KeyEvent.KEYCODE_BACK
                && event.getAction() == android.view.KeyEvent.ACTION_UP
                && flowListener != null && flowListener.onBackPressed());
        this.dialog = d;
    }

    @NonNull
    public WindowManager2 getWindowManager() {
        return windowManager;
    }

    @Nullable
    public CyleRioActionListener getActionListener() {
        return actionListener;
    }

    @Override
    public void bind(@NonNull WebLoadingFlow flow, @NonNull WebLoadingView.WebLoadingCallback callback) {
        loadingView.bind(flow, callback);
        Object listener = flow.getParams().get("callback");
        // A missing value or one that is not a FlowListener leaves no listener. A listener set
        // with setFlowListener is replaced here.
        flowListener = listener instanceof WebLoadingFlow.FlowListener ? (WebLoadingFlow.FlowListener) listener : null;
    }

    /** The listener that hears back presses while the popup shows; replaces the flow's one. */
    protected void setFlowListener(@Nullable WebLoadingFlow.FlowListener listener) {
        this.flowListener = listener;
    }

    @Override
    public void setCallback(@Nullable CyleRioActionListener callback) {
        this.actionListener = callback;
    }

    @Override
    public void show() {
        // Nothing happens after destroy or while the dialog already shows.
        if (destroyed || dialog == null || dialog.isShowing()) {
            return;
        }
        // A view may have only one parent, and adding one that has a parent throws
        // IllegalStateException. Detaching it first lets the same view be shown again.
        if (loadingView.getParent() instanceof ViewGroup) {
            ((ViewGroup) loadingView.getParent()).removeView(loadingView);
        }
        dialog.setContentView(loadingView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        Window window = dialog.getWindow();
        if (window != null) {
            // Done after setContentView so the window is transparent behind the view and fills the
            // screen.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        dialog.show();
    }

    @Override
    public void updateData(@Nullable WebLoadingView.WebLoadingCallback callback) {
        loadingView.updateData(callback);
    }

    @Override
    public void showError() {
        loadingView.showError();
    }

    @Override
    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void destroy() {
        dismiss();
        destroyed = true;
        // Together with destroyed, this makes every later show return early.
        dialog = null;
        flowListener = null;
    }
}
