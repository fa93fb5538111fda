/*
 * Gates payment in the member window on the pay view's check box. When it is checked, the click
 * goes straight to NovelMemberWindow.handlePayClick. When unchecked, a new
 * MemberCheckProtocolDialog is stored on the window, given an agree listener that carries the
 * payment on and a dismiss listener, and shown in the window's layer container.
 */
package com.uc.application.novel.vip;

import com.uc.application.novel.vip.views.MemberCheckProtocolDialog;
import com.uc.application.novel.vip.views.MemberPayView;

import novel.member.ProtocolDismissListener;

class NovelMemberPayClickListener implements MemberPayView.OnPayClickListener {
    final NovelMemberWindow memberWindow;

    NovelMemberPayClickListener(NovelMemberWindow window) {
        this.memberWindow = window;
    }

    @Override
    public void onPayClick() {
        NovelMemberWindow window = this.memberWindow;
        if (!NovelMemberWindow.getPayView(window).isChecked()) {
            // If a stored dialog is already showing, the click is dropped rather than stacking a
            // second dialog over it.
            if (NovelMemberWindow.getProtocolDialog(window) == null || !NovelMemberWindow.getProtocolDialog(window).isShowing()) {
                NovelMemberWindow.setProtocolDialog(window, new MemberCheckProtocolDialog(window.getContext()));
                NovelMemberWindow.getProtocolDialog(window).setOnAgreeClickListener(new NovelMemberProtocolAgreeListener(this));
                NovelMemberWindow.getProtocolDialog(window).setOnDismissListener(new ProtocolDismissListener());
                NovelMemberWindow.getProtocolDialog(window).showInGroup(window.getLayerContainer());
                return;
            }
            return;
        }
        NovelMemberWindow.handlePayClick(window);
    }
}
