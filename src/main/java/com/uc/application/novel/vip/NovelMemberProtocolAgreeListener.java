/*
 * Continues a payment held back by the protocol dialog: on agreement it marks the pay view as
 * checked and then calls handlePayClick, so any later pay click passes the check and skips the
 * dialog.
 */
package com.uc.application.novel.vip;

import com.uc.application.novel.vip.views.MemberCheckProtocolDialog;

public final class NovelMemberProtocolAgreeListener implements MemberCheckProtocolDialog.AgreeListener {
    public final NovelMemberPayClickListener payClickListener;

    public NovelMemberProtocolAgreeListener(NovelMemberPayClickListener novelMemberPayClickListener) {
        this.payClickListener = novelMemberPayClickListener;
    }

    @Override
    public final void onAgree() {
        NovelMemberPayClickListener novelMemberPayClickListener = this.payClickListener;
        NovelMemberWindow.getPayView(novelMemberPayClickListener.memberWindow).setChecked(true);
        NovelMemberWindow.handlePayClick(novelMemberPayClickListener.memberWindow);
    }
}
