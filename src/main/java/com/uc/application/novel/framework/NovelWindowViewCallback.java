/*
 * Hosts a LifecycleViewHolder's view in a novel window. The attached view becomes a window layer,
 * and disposal closes the window with animation.
 */
package com.uc.application.novel.framework;

import android.view.View;

import androidx.annotation.NonNull;

import lifecycle.LifecycleViewHolder;

/**
 * 将视图挂载到小说窗口，并在销毁时关闭窗口的 Ui Callback
 */
public class NovelWindowViewCallback implements LifecycleViewHolder.UiCallback {

    private AbsNovelWindow window;

    public NovelWindowViewCallback(@NonNull AbsNovelWindow window) {
        this.window = window;
    }

    @Override
    public void onDispose() {
        window.finishWindow(true);
    }

    @Override
    public void onViewAttached(@NonNull View view) {
        window.addLayer(view);
    }
}
