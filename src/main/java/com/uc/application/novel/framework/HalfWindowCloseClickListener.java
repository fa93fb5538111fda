/*
 * Closes the given half-screen window, with animation, on click.
 */
package com.uc.application.novel.framework;

import android.view.View;

import com.norveza.platform.framework.util.ClickUtils;

/**
 * 点击后关闭半屏窗口的监听器
 */
public final class HalfWindowCloseClickListener implements View.OnClickListener {
    public final NovelHalfWindow halfWindow;

    public HalfWindowCloseClickListener(NovelHalfWindow halfWindow) {
        this.halfWindow = halfWindow;
    }

    @Override
    public final void onClick(View v) {
        // The window closes only when ClickUtils.isFastClick() returns true; otherwise the click
        // does nothing.
        if (ClickUtils.isFastClick()) {
            halfWindow.finishWindow(true);
        }
    }
}
