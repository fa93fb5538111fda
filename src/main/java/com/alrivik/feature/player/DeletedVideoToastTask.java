/*
 * Shows a fixed toast text through the ToastManager singleton when run, passing 0 as the second
 * argument.
 */
package com.alrivik.feature.player;

import com.alrivik.ui.toast.ToastManager;

public final class DeletedVideoToastTask implements Runnable {
    public DeletedVideoToastTask() {
    }

    @Override
    public final void run() {
        ToastManager.getInstance()
                .showToast("\u8be5\u89c6\u9891\u5df2\u4ece\u7f51\u76d8\u5220\u9664\uff0c\u65e0\u6cd5\u63d0\u4f9bAI\u670d\u52a1",
                0);
    }
}
