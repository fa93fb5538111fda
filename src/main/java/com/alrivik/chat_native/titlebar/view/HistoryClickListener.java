/*
 * Passes taps on the title bar's history button to that bar's view model, through the onSafeClick
 * hook of SafeClickListener.
 */
package com.alrivik.chat_native.titlebar.view;

import android.view.View;

import listener.SafeClickListener;

/**
 * 标题栏按钮的安全点击处理器（历史记录）
 */
public final class HistoryClickListener extends SafeClickListener {
    /**
     * The bar's viewModel field is read on every tap rather than copied here, so a view model
     * attached after construction is still used.
     */
    final SimpleTitleBar titleBar;

    HistoryClickListener(SimpleTitleBar titleBar) {
        this.titleBar = titleBar;
    }

    /**
     * Clicks before a view model is attached are ignored.
     */
    @Override
    protected void onSafeClick(View v) {
        if (titleBar.viewModel != null) {
            titleBar.viewModel.onHistoryClick();
        }
    }
}
