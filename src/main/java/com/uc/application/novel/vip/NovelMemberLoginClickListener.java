/*
 * Closes the member window with finishWindow(true) on click, but only when
 * ClickUtils.isFastClick() returns true; otherwise the click does nothing.
 */
package com.uc.application.novel.vip;

import android.view.View;

import com.norveza.platform.framework.util.ClickUtils;

class NovelMemberLoginClickListener implements View.OnClickListener {
    final NovelMemberWindow memberWindow;

    NovelMemberLoginClickListener(NovelMemberWindow window) {
        this.memberWindow = window;
    }

    @Override
    public void onClick(View v) {
        if (ClickUtils.isFastClick()) {
            this.memberWindow.finishWindow(true);
        }
    }
}
