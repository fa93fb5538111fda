/*
 * Hosts a comment detail view inside a bottom sheet that is inflated into the given container on
 * the first show() and reused afterwards. Post, root reply, footer creator and state view can be
 * set before or after show(): each setter caches the value and forwards it once the view exists,
 * and show() pushes the cached values in when it inflates. The sheet's BottomSheetBehavior drives
 * visibility, with CommentSheetCallback reacting to state changes and the background and close
 * button dismissing through dismissSheet(). Every show() also reports an exposure event.
 */
package com.norveza.platform.community.quark.post.comment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.bririlin.browser.R;
import com.norveza.platform.community.quark.post.bean.PostInfo;
import com.norveza.platform.community.quark.post.bean.ReplyInfo;
import com.norveza.platform.community.quark.post.skeleton.CommunicationSkeletonView;
import com.norveza.platform.community.quark.post.widget.FooterCreator;
import com.norveza.platform.community.quark.topic.data.TopicInfo;
import com.norveza.platform.widgets.bottomsheet.BottomSheetBehavior;
import com.norveza.platform.widgets.stateful.StatefulLayout;

import java.util.HashMap;

import commentdetail.CommentDetailCallback;
import commentdetail.SheetBackgroundClickListener;

import locator.ServiceLocator;

import stateview.StateView;

import app.service.api.EventService;

public class CommentDetailSheet {
    protected final ViewGroup container;

    private BottomSheetBehavior<View> sheetBehavior;
    private FooterCreator footerCreator;
    private StateView stateView;

    CommentDetailView commentDetailView;
    View sheetView;

    private PostInfo postInfo;
    private ReplyInfo rootReply;

    public CommentDetailSheet(ViewGroup container) {
        this.container = container;
    }

    public void show() {
        // The first call inflates and wires everything; later calls only make the existing sheet
        // visible and expand it again.
        if (commentDetailView == null) {
            sheetView = LayoutInflater.from(container.getContext()).inflate(R.layout.qk_topic_comment_detail_sheet_layout, container);
            sheetView = sheetView.findViewById(R.id.comment_detail_sheet);
            sheetView.findViewById(R.id.content_bg).setOnClickListener(new SheetBackgroundClickListener(this));
            commentDetailView = (CommentDetailView) sheetView.findViewById(R.id.comment_detail);
            // Post info goes in before the root reply because CommentDetailView.setRootReply loads
            // through the repo that setPostInfo creates.
            commentDetailView.setFooterCreator(footerCreator);
            commentDetailView.setStateView(stateView);
            commentDetailView.setPostInfo(postInfo);
            commentDetailView.setRootReply(rootReply);
            commentDetailView.setOnEventCallback(new CommentDetailCallback(this));
            View item = sheetView.findViewById(R.id.sheet_item);
            ViewGroup.LayoutParams params = item.getLayoutParams();
            // The behavior is taken from the sheet item's CoordinatorLayout params; a peek height
            // of 0 with hideable on lets the sheet leave the screen entirely instead of keeping a
            // strip visible.
            if (params instanceof CoordinatorLayout.LayoutParams) {
                CoordinatorLayout.LayoutParams coordinatorLayoutParams = (CoordinatorLayout.LayoutParams) params;
                if (coordinatorLayoutParams.getBehavior() instanceof BottomSheetBehavior) {
                    sheetBehavior = (BottomSheetBehavior<View>) coordinatorLayoutParams.getBehavior();
                    sheetBehavior.setPeekHeight(0);
                    sheetBehavior.setHideable(true);
                    sheetBehavior.addSheetCallback(new CommentSheetCallback(this));
                }
            }
            // 3: 展开
            container.postDelayed(() -> sheetBehavior.setState(3), 0L);
        } else {
            sheetView.setVisibility(View.VISIBLE);
            sheetBehavior.setState(3);
        }

        PostInfo postInfo = this.postInfo;
        // topic_id is added only when the post has a first topic; with no post the exposure is
        // sent with an empty map.
        HashMap<String, String> properties = new HashMap<>();
        if (postInfo != null) {
            TopicInfo topicInfo = postInfo.getFirstTopic();
            if (topicInfo != null) {
                properties.put("topic_id", topicInfo.getTopicId());
            }
            properties.put("post_id", postInfo.getPostId());
            properties.put("post_type", String.valueOf(postInfo.getPostType()));
        }
        ServiceLocator.get(EventService.class).trackExposure(
                "page_post", "page_post", "page_post_comment_detail_wnd_expose", properties);
    }

    public void hide() {
        dismissSheet();
    }

    public PostInfo getPostInfo() {
        return postInfo;
    }

    /**
     * Before the first show() there is no behavior, so the collapsed value is reported.
     */
    public int getSheetState() {
        // 4: 收起
        return sheetBehavior != null ? sheetBehavior.getState() : 4;
    }

    /**
     * Does nothing before the first show(); otherwise the hidden state is handled by
     * CommentSheetCallback, which hides the view and drops its skin and observer listeners.
     */
    public void dismissSheet() {
        if (sheetBehavior != null) {
            // 5: 隐藏
            sheetBehavior.setState(5);
        }
    }

    /**
     * Does nothing until show() has inflated the view.
     */
    public void reload() {
        CommunicationSkeletonView view = commentDetailView;
        if (view != null) {
            view.reloadSortedReplies();
        }
    }

    public void setFooterCreator2(FooterCreator creator) {
        footerCreator = creator;
        CommunicationSkeletonView view = commentDetailView;
        if (view != null) {
            view.setFooterCreator(creator);
        }
    }

    public void setPostInfo(PostInfo postInfo) {
        this.postInfo = postInfo;
        if (commentDetailView != null) {
            commentDetailView.setPostInfo(postInfo);
        }
    }

    public void setRootReply(ReplyInfo rootReply) {
        this.rootReply = rootReply;
        if (commentDetailView != null) {
            commentDetailView.setRootReply(rootReply);
        }
    }

    public void setStateView(StateView stateView) {
        this.stateView = stateView;
        StatefulLayout view = commentDetailView;
        if (view != null) {
            view.setStateView(stateView);
        }
    }
}
