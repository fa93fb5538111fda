/*
 * Reacts to the two close buttons of the member window's sticky header; each acts only when
 * ClickUtils.isFastClick() returns true and ends by finishing the window. The ad close path first
 * records the click with MemberPageTracker and VipCheckstandTracker and hands the window's entry
 * to FeedBannerDispatcher, all before finishWindow runs.
 */
package com.uc.application.novel.vip;

import com.norveza.platform.framework.util.ClickUtils;
import com.uc.application.novel.vip.views.StickyHeaderView;

import vip.checkstand.VipCheckstandTracker;
import novel.member.FeedBannerDispatcher;
import novel.member.MemberPageTracker;

class NovelMemberStickyHeaderListener implements StickyHeaderView.OnHeaderClickListener {
    final NovelMemberWindow memberWindow;

    NovelMemberStickyHeaderListener(NovelMemberWindow window) {
        this.memberWindow = window;
    }

    @Override
    public void onCloseClick() {
        if (ClickUtils.isFastClick()) {
            this.memberWindow.finishWindow(true);
        }
    }

    @Override
    public void onCloseAdClick() {
        if (ClickUtils.isFastClick()) {
            MemberPageTracker.trackJustCloseAdClick();
            VipCheckstandTracker.getInstance().markCloseAdClicked();
            FeedBannerDispatcher.dispatch(NovelMemberWindow.getEntry(this.memberWindow));
            this.memberWindow.finishWindow(true);
        }
    }
}
