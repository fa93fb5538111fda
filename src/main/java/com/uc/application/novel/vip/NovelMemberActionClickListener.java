/*
 * Handles a click on the member window's action view by reloading the member data through
 * NovelMemberWindow.reloadMemberData and then calling release on the window's member presenter, in
 * that order.
 */
package com.uc.application.novel.vip;

import android.view.View;

class NovelMemberActionClickListener implements View.OnClickListener {
    final NovelMemberWindow memberWindow;

    NovelMemberActionClickListener(NovelMemberWindow window) {
        this.memberWindow = window;
    }

    @Override
    public void onClick(View v) {
        NovelMemberWindow window = this.memberWindow;
        NovelMemberWindow.reloadMemberData(window);
        NovelMemberWindow.getMemberPresenter(window).release();
    }
}
