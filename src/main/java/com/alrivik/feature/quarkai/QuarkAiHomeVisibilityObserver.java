/*
 * Shows the entry view when the observed value is Boolean.TRUE and hides it with GONE for anything
 * else, including null. Each true value also starts an ExportQueryCallback on a worker thread.
 */
package com.alrivik.feature.quarkai;

import android.view.View;

import androidx.lifecycle.Observer;

import com.ucweb.common.util.thread.ThreadManager;

public class QuarkAiHomeVisibilityObserver implements Observer<Boolean> {
    final QuarkAiHomeWindow window;

    QuarkAiHomeVisibilityObserver(QuarkAiHomeWindow window) {
        this.window = window;
    }

    @Override
    public void onChanged(Boolean visible) {
        QuarkAiHomeWindow.getQuarkManEntry(window).setVisibility(visible == Boolean.TRUE ? View.VISIBLE : View.GONE);
        if (visible == Boolean.TRUE) {
            ThreadManager.execute(new ExportQueryCallback());
        }
    }
}
