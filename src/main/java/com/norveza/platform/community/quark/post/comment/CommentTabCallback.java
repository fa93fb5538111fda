/*
 * Reports tab taps in the comment detail list: position 1 is tracked as the latest button and any
 * other position as the hottest, together with the repo's post.
 */
package com.norveza.platform.community.quark.post.comment;

import com.norveza.platform.community.quark.post.bean.PostInfo;
import com.norveza.platform.community.quark.post.skeleton.CommunicationSkeletonView;

import app.community.style.PostTrackUtils;

class CommentTabCallback implements CommunicationSkeletonView.PositionListener {
    final CommentDetailView view;

    CommentTabCallback(CommentDetailView view) {
        this.view = view;
    }

    @Override
    public void onPositionSelected(int selectedPosition) {
        // Reads replyDataRepo2 directly, so a selection before setPostInfo throws
        // NullPointerException.
        PostInfo postInfo = view.replyDataRepo2.getPostInfo();
        String buttonKey = selectedPosition == 1 ? "comment_detail_wnd_latest_btn_clk" : "comment_detail_wnd_hottest_btn_clk";
        PostTrackUtils.trackPostTopicClick(postInfo, buttonKey);
    }
}
