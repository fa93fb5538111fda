package com.alrivik.feature.defaultopen;

import androidx.annotation.NonNull;

import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.thread.ThreadManager;

/**
 * User-facing toast of the default-open flow; unlike the test toasts it shows in every build.
 */
final class DefaultOpenToast {

    private DefaultOpenToast() {
    }

    static void show(@NonNull String message) {
        ThreadManager.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastManager.getInstance().showToast(message, 0);
            }
        });
    }
}
