/*
 * Shows the handler's loading view with the given text and arms its timeout.
 */
package com.alrivik.feature.study.shareexport;

import android.webkit.ValueCallback;

import com.alrivik.ui.base.environment.windowmanager.AbsWindow;

import logging.Logger2;
import messaging.MessageBus;

import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.thread.ThreadManager;

public final class VideoPlayer implements Runnable {
    public final AbsShareExportHandler handler;
    public final String loadingText;
    public final long timeoutMillis;

    public VideoPlayer(AbsShareExportHandler handler, String loadingText, long timeoutMillis) {
        this.handler = handler;
        this.loadingText = loadingText;
        this.timeoutMillis = timeoutMillis;
    }

    @Override
    public final void run() {
        AbsShareExportHandler baseExportHandler = this.handler;
        String str = this.loadingText;
        long timeout = this.timeoutMillis;
        Logger2.info(baseExportHandler.mLoadingView);
        // The view is attached only once. If it has no parent, the window behind the dialog window
        // is requested and the view is added to its layer container. A null window leaves the view
        // detached.
        if (baseExportHandler.mLoadingView.getParent() == null) {
            MessageBus.getInstance().sendMessageSync(MessageDef.MSG_GET_WINDOW_BEHIND_DIALOG_WINDOW, 0, 0, (ValueCallback<AbsWindow>) window -> {
                if (window != null) {
                    window.getLayerContainer().addView(baseExportHandler.mLoadingView);
                }
            });
        }
        baseExportHandler.mLoadingView.setLoadingText(str);
        baseExportHandler.mLoadingView.showLoading();
        // Any pending timeout is cancelled first, so repeated calls keep one timer that counts
        // from the latest call. With 3000 the timeout runnable runs on thread 2 three seconds
        // later. A timeout of 0 or less leaves the loading view shown with no timer.
        ThreadManager.removeRunnable(baseExportHandler.mLoadingTimeoutRunnbale);
        if (timeout > 0) {
            ThreadManager.postDelayed(2, baseExportHandler.mLoadingTimeoutRunnbale, timeout);
        }
    }
}
