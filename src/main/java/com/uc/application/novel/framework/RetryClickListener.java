/*
 * Click listener that runs a retry action only when NetworkUtil reports a connection.
 */
package com.uc.application.novel.framework;

import android.view.View;

import com.ucweb.common.util.network.NetworkUtil;

/**
 * 重试点击事件监听器
 */
public final class RetryClickListener implements View.OnClickListener {
    public final Runnable retryAction;

    public RetryClickListener(Runnable retryAction) {
        this.retryAction = retryAction;
    }

    @Override
    public final void onClick(View v) {
        // Taps made while offline are ignored without feedback.
        if (NetworkUtil.isNetworkConnected()) {
            retryAction.run();
        }
    }
}
