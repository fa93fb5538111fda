package com.uc.application.novel.vip;

import account.AccountInfo;
import account.AccountInfoCallback;

/**
 * Pushes account changes into the member window's account view. Null info is ignored, so the view
 * keeps its last state.
 */
class NovelMemberAccountListener implements AccountInfoCallback {
    final NovelMemberWindow memberWindow;

    NovelMemberAccountListener(NovelMemberWindow window) {
        this.memberWindow = window;
    }

    @Override
    public void onAccountInfoChanged(AccountInfo info) {
        if (info != null) {
            NovelMemberWindow.getAccountView(this.memberWindow).setAccountInfo(info);
        }
    }
}
