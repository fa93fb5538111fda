/*
 * Shows one root comment and its replies in the detail sheet, building on
 * CommunicationSkeletonView for the list, footer and bottom toolbar. setPostInfo creates a
 * ReplyDataRepo and hands it to the base view; setRootReply then picks the comment and loads its
 * first page. Each data change re-binds a header made of the root comment item and a divider,
 * built once on first use. The close button and a re-posted root comment dismiss the owning sheet
 * through the event listener, which must be a CommentDetailCallback.
 */
package com.norveza.platform.community.quark.post.comment;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bririlin.browser.R;
import com.norveza.platform.community.quark.post.bean.PostInfo;
import com.norveza.platform.community.quark.post.bean.ReplyInfo;
import com.norveza.platform.community.quark.post.post.widget.fastcomment.ui.BottomToolBarView;
import com.norveza.platform.community.quark.post.reply.ReplyItemView;
import com.norveza.platform.community.quark.post.skeleton.CommunicationSkeletonView;
import com.norveza.platform.community.quark.skeleton.NestedScrollCoordinatorLayout;
import com.norveza.platform.framework.util.ClickUtils;
import com.norveza.platform.framework.util.DensityUtils;
import com.norveza.platform.skin.SkinHelper;

import commentdetail.CommentDetailCallback;
import commentdetail.ReplyDataRepo;

import listeners.CommentActionListener;

public class CommentDetailView extends CommunicationSkeletonView implements CommentActionListener {
    private ReplyItemView replyItemView;
    private View headerDivider;
    private CommentDetailEventListener eventCallback;

    /**
     * Null until the first setPostInfo and replaced on each call; CommentTabCallback also reads
     * it.
     */
    protected ReplyDataRepo replyDataRepo2;

    public interface CommentDetailEventListener {

    }

    public CommentDetailView(Context context) {
        super(context);
        initView(context);
    }

    public CommentDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CommentDetailView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        View.inflate(context, R.layout.qk_topic_comment_detail_layout, this);
        // The tap passes on only when ClickUtils.isFastClick() returns true; the listener is cast
        // to CommentDetailCallback to reach its sheet, so any other listener type throws
        // ClassCastException.
        findViewById(R.id.close).setOnClickListener(__ -> {
            if (ClickUtils.isFastClick()) {
                CommentDetailEventListener listener = eventCallback;
                if (listener != null) {
                    ((CommentDetailCallback) listener).sheet.dismissSheet();
                }
            }
        });
        setPosterLikedActionName("page_post_comment_detail_wnd_owner_like_tag_expose");
        setListTitleText("全部回复");
        setEmptyString("评论飞走了");
        // Placing content_layout below the title keeps the list from sliding under the header row.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) findViewById(R.id.content_layout).getLayoutParams();
        params.addRule(RelativeLayout.BELOW, R.id.title);
        // Tab selections are reported by CommentTabCallback, which reads replyDataRepo2 and so
        // relies on setPostInfo having run.
        addPositionListener(new CommentTabCallback(this));
        // 弹层中不展示快捷评论
        getBottomToolBarView().setQuickCommentLayoutVisible(false);
        NestedScrollCoordinatorLayout coordinatorLayout = findViewById(R.id.content_layout);
        coordinatorLayout.setScrollTarget(findViewById(R.id.app_bar_layout));
        onThemeChanged();  // 先调用一下，以设置背景
    }

    @Override
    public void onFollowStatusChanged(String uid, String userName, int followStatus) {
        // Nothing is updated before the first data change has built the header item.
        if (replyItemView == null) {
            return;
        }
        // 更新一级评论信息
        ReplyDataRepo dataRepo = replyDataRepo2;
        if (dataRepo != null && dataRepo.getRootReply() != null) {
            ReplyInfo curReplyInfo = replyDataRepo2.getRootReply();
            // Only the root comment's follow status changes, and only when its author is the user
            // whose status changed.
            if (TextUtils.equals(curReplyInfo.getUserId(), uid)) {
                curReplyInfo.setFollowStatus(followStatus);
            }
        }
    }

    @Override
    public void onReplyAdded(@NonNull PostInfo post, @Nullable ReplyInfo targetReply, @NonNull ReplyInfo newReply) {
        // Ignored while this view or any ancestor is not visible, as View.isShown() reports.
        if (!isShown()) {
            return;
        }
        ReplyInfo subRootReply = replyDataRepo2 != null ? replyDataRepo2.getRootReply() : null;
        // A top-level reply (no target) whose mid equals the root comment's closes the sheet
        // instead of joining the list; every other reply goes to the base view's handling.
        if (subRootReply != null && targetReply == null && TextUtils.equals(subRootReply.getMid(), newReply.getMid())) {
            CommentDetailEventListener listener = eventCallback;
            if (listener != null) {
                ((CommentDetailCallback) listener).sheet.dismissSheet();
            }
        } else {
            super.onReplyAdded(post, targetReply, newReply);
        }
    }

    public void setOnEventCallback(CommentDetailEventListener listener) {
        this.eventCallback = listener;
    }

    public void setPostInfo(PostInfo postInfo) {
        // A new repo is created on every call, so listeners added earlier stay on the old repo.
        replyDataRepo2 = new ReplyDataRepo(postInfo);
        replyDataRepo2.addDataChangeListener((__, ___) -> {
            // Once the root comment is deleted, data changes no longer touch the header or the
            // toolbar hint.
            if (replyDataRepo2.isRootReplyDeleted()) {
                return;
            }
            // The header is built only once and reused, so the two addHeaderView calls never
            // repeat.
            if (replyItemView == null) {
                replyItemView = new ReplyItemView(getContext());
                replyItemView.setShowTopLine(false);
                replyItemView.setShowFollow(true);
                replyItemView.setShowRank(true);
                replyItemView.setShowDeco(true);
                replyItemView.setLeftPadding(DensityUtils.dip2px(getContext(), 20));
                replyItemView.setPadding(0, 0, 0, DensityUtils.dip2px(getContext(), 16));
                replyItemView.setShowImage(true);
                replyItemView.setStatPage("page_post");
                replyItemView.putStat("position_type", "comment_detail_main");
                // A tap inside the header item opens comment input aimed at the reply that the
                // item passes.
                replyItemView.setOnEventListener((v, targetReply, item) -> {
                    openCommentInput(null, targetReply, item, null);
                });
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) replyItemView.getAvatarImageView().getLayoutParams();
                params.topMargin = DensityUtils.dip2px(getContext(), 12);
                addHeaderView(replyItemView);

                headerDivider = new View(getContext());
                headerDivider.setBackgroundColor(getContext().getResources().getColor(R.color.CO30));
                headerDivider.setLayoutParams(new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        DensityUtils.dip2px(getContext(), 8))
                );
                addHeaderView(headerDivider);
            }
            // The root comment is passed both as the shown reply and as the second reply argument.
            replyItemView.setReply(replyDataRepo2.getPostInfo(), replyDataRepo2.getRootReply(), replyDataRepo2.getRootReply());
            replyItemView.updateStyle();
            BottomToolBarView toolBarView = getBottomToolBarView();
            ReplyInfo info = replyDataRepo2.getRootReply();
            // The toolbar hint names the root comment's author.
            toolBarView.setHintText(info.getUserId(), info.getNickname());
        });

        setReplyDataRepo(replyDataRepo2);
    }

    public void setRootReply(ReplyInfo reply) {
        // Needs setPostInfo first. It sets the root mid, shows the loading view, then loads page
        // 0.
        replyDataRepo2.setRootMid(reply.getMid());
        showLoadingView();
        replyDataRepo2.loadPage(0, false);
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();

        // The background passes 16dp for the first two radius arguments and 0 for the last two; it
        // is rebuilt here so it follows theme changes.
        setBackground(SkinHelper.createRoundRectDrawable(
                getContext().getResources().getColor(R.color.CO9),
                DensityUtils.dip2px(getContext(), 16), DensityUtils.dip2px(getContext(), 16),
                0, 0));

        // The divider exists only after the first data change, hence the null check; it gets the
        // same CO30 color it was created with.
        if (headerDivider != null) {
            headerDivider.setBackgroundColor(getContext().getResources().getColor(R.color.CO30));
        }
    }
}
