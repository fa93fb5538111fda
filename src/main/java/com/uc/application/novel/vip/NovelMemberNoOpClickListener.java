/*
 * Click listener whose onClick is empty; it stores the member window reference but never reads it.
 */
package com.uc.application.novel.vip;

import android.view.View;

class NovelMemberNoOpClickListener implements View.OnClickListener {
    final NovelMemberWindow memberWindow;

    NovelMemberNoOpClickListener(NovelMemberWindow window) {
        this.memberWindow = window;
    }

    @Override
    public void onClick(View v) {
    }
}
