/*
 * On a safe click, calls onNewChatClick on the title bar's view model. The field is read at each
 * tap, so while no view model is attached the tap is ignored.
 */
package com.alrivik.chat_native.titlebar.view;

import android.view.View;

import listener.SafeClickListener;

/**
 * 标题栏按钮的安全点击处理器（新对话）
 */
public final class TitleBarSecondClickHandler extends SafeClickListener {
    final SimpleTitleBar titleBar;

    TitleBarSecondClickHandler(SimpleTitleBar titleBar) {
        this.titleBar = titleBar;
    }

    @Override
    protected void onSafeClick(View v) {
        // 安全的点击事件处理
    if (titleBar.viewModel != null) {titleBar.viewModel.onNewChatClick();}}
}
