/*
 * Gates a retry action on connectivity: a click runs the wrapped Runnable only when the ucweb
 * NetworkUtil reports a connection, and otherwise does nothing.
 */
package com.uc.application.novel.community;

import android.view.View;

import com.ucweb.common.util.network.NetworkUtil;

public final class UcNetworkClickListener implements View.OnClickListener {

    public final Runnable action;

    public UcNetworkClickListener(Runnable runnable) {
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
