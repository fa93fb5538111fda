/*
 * Handles bottom toolbar actions for the comment skeleton view, mostly by opening the comment
 * input against the repository's current reply.
 */
package com.norveza.platform.community.quark.post.skeleton;

import com.norveza.platform.community.quark.post.post.widget.fastcomment.data.QuickCommentBean;
import com.norveza.platform.community.quark.post.post.widget.fastcomment.ui.BottomToolBarView;
import com.norveza.platform.community.quark.utils.CommunityUtils;
import com.norveza.platform.framework.api.AccountManagerApi;

import app.community.style.PostTrackUtils;
import locator.ServiceLocator;

/**
 * 底部工具栏回调
 */
class QuickCommentListener implements BottomToolBarView.BottomToolBarCallback {

    final CommunicationSkeletonView owner;

    QuickCommentListener(CommunicationSkeletonView owner) {
        this.owner = owner;
    }

    @Override
    public void onQuickCommentClick(QuickCommentBean.QuickComment comment) {
        // Under the new logic, a quick comment opens the input with the chosen comment. Otherwise
        // it only shows comment loading, and only when an account is available and the view is
        // shown.
        boolean isNewLogic = CommunityUtils.isQuickCommentNewLogic();
        CommunicationSkeletonView view = this.owner;
        if (isNewLogic) {
            // The repository's current reply is passed both as the reply and as its parent.
            view.openCommentInput(comment, view.replyDataRepo.getReply(), view.replyDataRepo.getReply(), null);
        } else if (ServiceLocator.getApi(AccountManagerApi.class).isAvailable() && view.isShown()) {
            CommunicationSkeletonView.showCommentLoading(view);
        }

    }

    @Override
    public void onCommentLayoutClick(boolean visible) {
        CommunicationSkeletonView view = this.owner;
        // The input opens only when the absolute value returned by scrollReplyListToTop is below
        // the view's spacing; e.g. with spacing 10, a result of -4 opens it and -40 does not.
        if (Math.abs(CommunicationSkeletonView.scrollReplyListToTop(view)) < view.spacing) {
            view.openCommentInput(null, view.replyDataRepo.getReply(), view.replyDataRepo.getReply(), null);
        }

    }

    @Override
    public void onBottomTextClick() {
        CommunicationSkeletonView view = this.owner;
        view.openCommentInput(null, view.replyDataRepo.getReply(), view.replyDataRepo.getReply(), null);
        // Of the three callbacks here, only this one records the comment-create tracking event.
        PostTrackUtils.trackCommentCreateClick(view.replyDataRepo.getPost());
    }
}
