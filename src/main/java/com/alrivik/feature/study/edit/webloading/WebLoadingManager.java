/*
 * Shows one popup per flow and ties it to the flow's state. startLoading first tears down any
 * earlier popup, then asks the listener for the parameters and the popup, binds and shows the
 * popup, arms the timeout and observes the flow. onChanged turns each state into a popup action.
 * The timeout does not touch the popup itself: it pushes ERROR into the flow, and that state comes
 * back through onChanged. dismiss undoes all of startLoading in a fixed order and hands the
 * parameters back to the listener to finish.
 */
package com.alrivik.feature.study.edit.webloading;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import com.alrivik.feature.study.edit.CyleRioActionListener;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;

import java.util.concurrent.TimeUnit;

/**
 * Shows one web loading popup at a time for a flow. The popup goes away when the page has drawn
 * its content, shows an error when the flow fails, and the flow fails when it takes longer than
 * the timeout. Everything runs on the main thread.
 */
public class WebLoadingManager implements Observer<WebLoadingFlow.State> {
    @NonNull
    private final Context context;
    @NonNull
    private final WebLoadingListener listener;
    @Nullable
    private final WindowManager2 windowManager;
    @Nullable
    private final CyleRioActionListener actionListener;
    private final long timeoutMillis;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * One Runnable instance is kept so that removeCallbacks can find and cancel exactly the task
     * postDelayed queued; a new lambda on each call would not match.
     */
    private final Runnable timeoutTask = this::onTimeout;

    /**
     * flow, popup and params are set together in startLoading and cleared together in dismiss; a
     * non-null popup is what isShowing and onChanged test for.
     */
    @Nullable
    private WebLoadingFlow flow;
    @Nullable
    private WebLoadingPopup popup;
    @Nullable
    private WebLoadingView.WebLoadingCallback params;

    private WebLoadingManager(Builder builder) {
        // A manager cannot be built without setListener; build throws here instead.
        if (builder.listener == null) {
            throw new IllegalStateException("WebLoadingManager needs a listener");
        }
        this.context = builder.context;
        this.listener = builder.listener;
        this.windowManager = builder.windowManager;
        this.actionListener = builder.actionListener;
        this.timeoutMillis = builder.timeoutMillis;
    }

    @NonNull
    public Context getContext() {
        return context;
    }

    @Nullable
    public WindowManager2 getWindowManager() {
        return windowManager;
    }

    /** Shows the popup for {@code loadingFlow}, replacing the one shown before. */
    public void startLoading(@NonNull WebLoadingFlow loadingFlow) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // Off the main thread the call is reposted and returns at once, so right after it
            // currentFlow can still return the earlier flow.
            handler.post(() -> startLoading(loadingFlow));
            return;
        }
        // Releasing the earlier flow first removes its observer, timeout and parameters; otherwise
        // overwriting the fields below would leave the old flow still driving this manager.
        dismiss();
        WebLoadingView.WebLoadingCallback callback = listener.buildWebLoadingParams(loadingFlow);
        WebLoadingPopup loadingPopup = listener.createWebLoadingDialog(callback);
        this.flow = loadingFlow;
        this.params = callback;
        this.popup = loadingPopup;
        loadingPopup.bind(loadingFlow, callback);
        loadingPopup.setCallback(actionListener);
        loadingPopup.show();
        // A zero or negative timeout arms nothing.
        if (timeoutMillis > 0) {
            handler.postDelayed(timeoutTask, timeoutMillis);
        }
        // Registered last, after popup is set: LiveData hands an observer the value it already
        // holds, so a flow already at WEB_CONTENT_DRAW dismisses its popup at once.
        loadingFlow.getStateLiveData().observeForever(this);
    }

    /** The flow whose popup shows now, or null. */
    @Nullable
    public WebLoadingFlow currentFlow() {
        return flow;
    }

    public void startFlow(@NonNull WebLoadingFlow loadingFlow) {
        startLoading(loadingFlow);
    }

    public boolean isShowing() {
        return popup != null;
    }

    @Override
    public void onChanged(WebLoadingFlow.State state) {
        // Events that arrive after dismiss, when popup is null, are dropped.
        if (state == null || popup == null) {
            return;
        }
        switch (state) {
            case WEB_CONTENT_DRAW:
                dismiss();
                break;
            case ERROR:
                // The popup stays up showing its error until something calls dismiss; only the
                // timeout is cancelled.
                handler.removeCallbacks(timeoutTask);
                popup.showError();
                break;
            case UPDATE_DATA:
                // The popup gets the manager's own parameters, the ones buildWebLoadingParams
                // returned.
                popup.updateData(params);
                break;
            default:
                break;
        }
    }

    private void onTimeout() {
        if (flow != null) {
            // A flow already at WEB_CONTENT_DRAW or ERROR ignores this, so a late timeout changes
            // nothing.
            flow.updateState(WebLoadingFlow.State.ERROR);
        }
    }

    /** Takes the popup away and hands its parameters back to the listener. */
    public void dismiss() {
        handler.removeCallbacks(timeoutTask);
        if (flow != null) {
            flow.getStateLiveData().removeObserver(this);
            flow = null;
        }
        if (popup != null) {
            popup.dismiss();
            popup.destroy();
            popup = null;
        }
        if (params != null) {
            // params is cleared before the listener runs, so a dismiss called again from
            // finishWebLoading finishes nothing twice.
            WebLoadingView.WebLoadingCallback finished = params;
            params = null;
            listener.finishWebLoading(finished);
        }
    }

    public void release() {
        dismiss();
        // Also drops any startLoading still queued from another thread.
        handler.removeCallbacksAndMessages(null);
    }

    public static class Builder {
        @NonNull
        private final Context context;
        private WebLoadingListener listener;
        private WindowManager2 windowManager;
        private CyleRioActionListener actionListener;
        /**
         * Stays 0 when setTimeout is never called.
         */
        private long timeoutMillis;

        public Builder(@NonNull Context context) {
            this.context = context;
        }

        /** The flow fails when the page has not drawn within this time; 0 waits without limit. */
        public Builder setTimeout(long timeout, @NonNull TimeUnit unit) {
            // toMillis truncates, so 1500 microseconds becomes 1 ms.
            this.timeoutMillis = unit.toMillis(timeout);
            return this;
        }

        public Builder setListener(@NonNull WebLoadingListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setWindowManager(@Nullable WindowManager2 windowManager) {
            this.windowManager = windowManager;
            return this;
        }

        public Builder setEditCallback(@Nullable CyleRioActionListener actionListener) {
            this.actionListener = actionListener;
            return this;
        }

        public WebLoadingManager build() {
            return new WebLoadingManager(this);
        }
    }
}
