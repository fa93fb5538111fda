package com.uc.application.novel.community;

import android.view.View;

import com.norveza.platform.framework.util.NetworkUtil;

/**
 * The same retry gate as UcNetworkClickListener, but it uses the norveza platform NetworkUtil for
 * the check.
 */
public final class NorvezaNetworkClickListener implements View.OnClickListener {
    public final Runnable action;

    public NorvezaNetworkClickListener(Runnable runnable) {
        action = runnable;
    }

    @Override
    public final void onClick(View view) {
        // Only retry when a network connection is available
        if (NetworkUtil.isNetworkConnected()) {
            action.run();
        }
    }
}
