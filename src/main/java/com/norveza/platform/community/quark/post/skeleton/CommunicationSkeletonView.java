/*
 * Hosts a post's reply section: a collapsing top bar above a two-page pager of reply lists (page 0
 * hottest, page 1 newest), a sort switch and a bottom toolbar. Reply data comes from a ReplyLoader
 * set through setReplyDataRepo, and each load event it reports is turned into list content by
 * ReplyPagerAdapter.bindPage, while the outer state view shows loading, empty, error or the
 * content. Changes made elsewhere arrive through the CommentChangeListener and PraiseStateListener
 * callbacks and are applied to the cached ReplyTab adapters and the reply count text. Scrolling
 * helpers move the top bar through animateTopBarOffset, which skips offsets that would push the
 * reply list title out of view, and scroll the current page's list.
 */
package com.norveza.platform.community.quark.post.skeleton;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.bririlin.browser.R;
import com.norveza.platform.community.quark.comment.CallBack;
import com.norveza.platform.community.quark.post.bean.PostInfo;
import com.norveza.platform.community.quark.post.bean.ReplyInfo;
import com.norveza.platform.community.quark.post.detail.widget.DetailWidgetListener;
import com.norveza.platform.community.quark.post.post.widget.fastcomment.data.QuickCommentBean;
import com.norveza.platform.community.quark.post.post.widget.fastcomment.ui.BottomToolBarView;
import com.norveza.platform.community.quark.post.reply.ReplyItemView;
import com.norveza.platform.community.quark.post.reply.ReplyListAdapter;
import com.norveza.platform.community.quark.post.widget.FooterCreator;
import com.norveza.platform.community.quark.post.widget.PraiseStateListener;
import com.norveza.platform.community.quark.topic.TopicPageListener;
import com.norveza.platform.community.quark.utils.CommunityUtils;
import com.norveza.platform.framework.util.ClickUtils;
import com.norveza.platform.framework.util.DensityUtils;
import com.norveza.platform.framework.util.NumberFormatUtils;
import com.norveza.platform.skin.SkinHelper;
import com.norveza.platform.widgets.feed.LoadMoreRecycleView;
import com.norveza.platform.widgets.stateful.StatefulLayout;

import comment.CommentChangeListener;
import autoscroll.BarrageAutoScroller;
import exposure.ExposureListener;
import exposure.ItemCallbacks;
import locator.ServiceLocator;
import registry.ApiRegistry;
import app.service.api.AdService;
import b60.SkinAware;
import app.community.style.PostTrackUtils;
import stateview.StateView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * As a StatefulLayout, the whole section swaps between loading, empty, error and normal views;
 * onThemeChanged from SkinAware only restyles the sort tabs.
 */
public class CommunicationSkeletonView extends StatefulLayout implements SkinAware,
        CommentChangeListener, PraiseStateListener {

    View contentLayout;
    View replyListTitle;
    protected String posterLikedActionName;
    AppBarLayout appBar;
    private AppBarLayout.Behavior appBarBehavior;
    ViewPager contentPager;
    private TextView replyCountText;
    BottomToolBarView bottomToolBar;
    private TextView hottestText;
    private TextView newestText;
    private View sortStyleView;
    /**
     * Filled through addPositionListener; this view never removes entries.
     */
    final List<PositionListener> listeners = new ArrayList<>();
    final int spacing;
    /**
     * Null until setReplyDataRepo runs; most methods check for null, but addReplyToTop,
     * openCommentInput and reloadSortedReplies call it unguarded, so the loader must be set before
     * them.
     */
    ReplyLoader replyDataRepo;
    /**
     * Read when a ReplyTab is built, so a creator set later does not reach tabs that already
     * exist.
     */
    private FooterCreator footerCreator;
    /**
     * Holds only the latest top-bar animation, so a new call can cancel the running one.
     */
    private ValueAnimator offsetAnimator;
    /**
     * Built on the first showCommentLoading call and reused afterwards.
     */
    private View commentLoadingView;
    /**
     * Set when scrollToReplyContent runs before the loader reaches its page end; the loader
     * listener retries the scroll 200 ms after each event until a call finds the page end and
     * clears it.
     */
    private boolean pendingLoad;
    /**
     * Owns the cached ReplyTab per page; the static helpers read its pages array directly.
     */
    ReplyPagerAdapter pagerAdapter;

    public CommunicationSkeletonView(@NonNull Context context) {
        this(context, null);
    }

    public CommunicationSkeletonView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommunicationSkeletonView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        spacing = DensityUtils.dpToPx(getContext(), 10);
        // The layout must be inflated before any findViewById below, or every lookup returns null.
        View.inflate(context, R.layout.qk_topic_comment_skelenton_layout, this);
        // The outer state view wraps the content and bottom containers, so loading, empty and
        // error views replace them; its retry callback reloads from page 0.
        addExtraViews(findViewById(R.id.content_layout), findViewById(R.id.bottom_container));
        setOnStateViewCallback(() -> refreshReplies());
        contentLayout = findViewById(R.id.content_layout);
        appBar = findViewById(R.id.app_bar_layout);
        // The app bar's layout params must carry an AppBarLayout.Behavior, since its
        // top-and-bottom offset is what animateTopBarOffset and resetToFirstPage move.
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) appBar.getLayoutParams();
        appBarBehavior = (AppBarLayout.Behavior) params.getBehavior();
        replyListTitle = findViewById(R.id.reply_list_title);
        replyCountText = findViewById(R.id.reply_count);
        appBar.addOnOffsetChangedListener(new OffsetListener());
        sortStyleView = findViewById(R.id.sort_style);
        hottestText = sortStyleView.findViewById(R.id.hottest);
        newestText = sortStyleView.findViewById(R.id.newest);
        contentPager = findViewById(R.id.content_pager);
        pagerAdapter = new ReplyPagerAdapter();
        contentPager.setOverScrollMode(OVER_SCROLL_NEVER);
        contentPager.setAdapter(pagerAdapter);
        // The page change listener is added only after this first selection, so the selection does
        // not reach it.
        contentPager.setCurrentItem(0);
        // A tap switches pages only when ClickUtils.isFastClick returns true and that tab is not
        // already selected; the newest tab's handler below works the same way for page 1.
        hottestText.setOnClickListener(v -> {
            if (ClickUtils.isFastClick() && contentPager.getCurrentItem() != 0) {
                contentPager.setCurrentItem(0);
            }
        });
        newestText.setOnClickListener(v -> {
            if (ClickUtils.isFastClick() && contentPager.getCurrentItem() != 1) {
                contentPager.setCurrentItem(1);
            }
        });
        contentPager.addOnPageChangeListener(new SkeletonPageChangeListener(this));
        // Runs after the adapter is set, so getCurrentItem already reflects the selected page.
        applySortTabStyle();
        bottomToolBar = findViewById(R.id.bottom_tool_bar_view);
        bottomToolBar.setUiCallback(new QuickCommentListener(this));
    }

    /**
     * Keeps at least 200 dp of reply list visible below a bar that is not fully collapsed, then
     * scrolls the current list to its start. The collapse limit is minus (bar height minus title
     * height). At density 3, content 1600 px, bar 1200 px, title 100 px and bar top 0: the limit
     * is -1100, 1200 + 0 + 600 exceeds 1600, so the bar animates to 1600 - 600 - 1200 = -200.
     */
    public static void resetScrollPosition(CommunicationSkeletonView view) {
        int minVisibleHeight = DensityUtils.dpToPx(view.getContext(), 200);
        int minTopBarOffset = -(view.appBar.getHeight() - view.replyListTitle.getHeight());
        int topBarOffset = view.appBar.getTop();
        if (minTopBarOffset < topBarOffset && view.appBar.getHeight() + topBarOffset + minVisibleHeight > view.contentLayout.getHeight()) {
            int offset = view.contentLayout.getHeight() - minVisibleHeight - view.appBar.getHeight();
            view.animateTopBarOffset(offset);
        }
        // The tab is null when the pager has not yet instantiated that page.
        int currentItem = view.contentPager.getCurrentItem();
        ReplyTab tab = view.pagerAdapter.pages.get(currentItem);
        if (tab != null) {
            tab.replyList.smoothScrollToPosition(0);
        }
    }

    /**
     * The circle entry is hidden while the bar can still collapse; once collapsed it shows only
     * when the first visible list position is at or past the adapter's item count.
     */
    static void updateCircleEntryVisibility(CommunicationSkeletonView view) {
        int minTopBarOffset = -(view.appBar.getHeight() - view.replyListTitle.getHeight());
        int topBarOffset = view.appBar.getTop();
        if (minTopBarOffset < topBarOffset) {
            view.setCircleEntryLayoutVisible(false);
        } else {
            ReplyTab tab = view.pagerAdapter.pages.get(view.contentPager.getCurrentItem());
            RecyclerView.LayoutManager layoutManager = tab.replyList.getLayoutManager();
            if (layoutManager instanceof LinearLayoutManager) {
                view.setCircleEntryLayoutVisible(((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition()
                        >= tab.replyAdapter.getItemCount());
            }
        }
    }

    // Scrolls the top bar and the current reply list back to the top.
    static int scrollReplyListToTop(CommunicationSkeletonView view) {
        // Returns a pixel distance for the caller: the gap still to collapse when the bar is open,
        // the first child's top when item 0 is the first visible, Integer.MAX_VALUE when it is not
        // or no child exists, and 0 when the tab is missing or not in its normal view.
        int minTopBarOffset = -(view.appBar.getHeight() - view.replyListTitle.getHeight());
        int topBarOffset = view.appBar.getTop();
        int distance = 0;
        if (minTopBarOffset < topBarOffset) {
            view.animateTopBarOffset(minTopBarOffset);
            ReplyTab tab = view.pagerAdapter.pages.get(view.contentPager.getCurrentItem());
            if (tab != null) {
                tab.replyList.smoothScrollToPosition(0);
            }
            // With the collapse limit at -1100 and the bar top at -300, the bar animates to -1100
            // and 800 is returned.
            distance = Math.abs(minTopBarOffset - topBarOffset);
        } else {
            int currentItem = view.contentPager.getCurrentItem();
            ReplyTab tab = view.pagerAdapter.pages.get(currentItem);
            if (tab != null && tab.statefulLayout.isShowNormalView()) {
                RecyclerView replyList = tab.replyList;
                RecyclerView.LayoutManager layoutManager = replyList.getLayoutManager();
                View firstChild;
                if (layoutManager != null) {
                    firstChild = layoutManager.getChildAt(0);
                } else {
                    firstChild = null;
                }
                distance = firstChild != null && layoutManager instanceof LinearLayoutManager
                        && ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition() == 0 ? firstChild.getTop()
                        : Integer.MAX_VALUE;
                replyList.smoothScrollToPosition(0);
            }
        }
        return distance;
    }

    /**
     * Only a view with a non-null state view gets a loading view: 148 by 154 dp, centered, on a 24
     * dp rounded CO9 background. Each call brings it to the front so later-added children do not
     * cover it.
     */
    static void showCommentLoading(CommunicationSkeletonView view) {
        StateView stateView = view.getStateView();
        if (view.commentLoadingView == null && stateView != null) {
            view.commentLoadingView = stateView.createLoadingView(view.getContext());
            int width = DensityUtils.dpToPx(view.getContext(), 148);
            int height = DensityUtils.dpToPx(view.getContext(), 154);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            view.addView(view.commentLoadingView, params);
            int color = view.getContext().getResources().getColor(R.color.CO9);
            int radius = DensityUtils.dpToPx(view.getContext(), 24);
            view.commentLoadingView.setBackground(SkinHelper.createRoundRectDrawable(color, radius, radius, radius, radius));
        }
        if (view.commentLoadingView != null) {
            view.commentLoadingView.bringToFront();
            view.commentLoadingView.setVisibility(VISIBLE);
        }
    }

    /**
     * Paints the sort container as a 13 dp rounded CO8 pill, then gives the selected tab an 11 dp
     * rounded CO9 background, fake bold and CO1 text, and clears the other tab to plain CO2 text.
     */
    final void applySortTabStyle() {
        Resources resources = getContext().getResources();
        int sortColor = resources.getColor(R.color.CO8);
        int sortRadius = DensityUtils.dpToPx(getContext(), 13);
        sortStyleView.setBackground(SkinHelper.createRoundRectDrawable(sortColor,
                sortRadius, sortRadius, sortRadius, sortRadius
        ));
        if (contentPager.getCurrentItem() == 0) {
            int tabColor = resources.getColor(R.color.CO9);
            int tabRadius = DensityUtils.dpToPx(getContext(), 11);
            hottestText.setBackground(SkinHelper.createRoundRectDrawable(tabColor,
                    tabRadius, tabRadius, tabRadius, tabRadius
            ));
            hottestText.getPaint().setFakeBoldText(true);
            hottestText.setTextColor(resources.getColor(R.color.CO1));
            newestText.setBackground(null);
            newestText.getPaint().setFakeBoldText(false);
            newestText.setTextColor(resources.getColor(R.color.CO2));
        } else {
            int tabColor = resources.getColor(R.color.CO9);
            int tabRadius = DensityUtils.dpToPx(getContext(), 11);
            newestText.setBackground(SkinHelper.createRoundRectDrawable(tabColor,
                    tabRadius, tabRadius, tabRadius, tabRadius
            ));
            newestText.getPaint().setFakeBoldText(true);
            newestText.setTextColor(resources.getColor(R.color.CO1));
            hottestText.setBackground(null);
            hottestText.getPaint().setFakeBoldText(false);
            hottestText.setTextColor(resources.getColor(R.color.CO2));
        }
    }

    private boolean isCommentLoading() {
        return commentLoadingView != null && commentLoadingView.getVisibility() == VISIBLE;
    }

    @Override
    public void onReplyChanged(boolean result, @NonNull PostInfo requestPostInfo, @Nullable ReplyInfo requestRootInfo, @NonNull final ReplyInfo menuComment) {
        if (!result) {
            return;
        }
        PostInfo postInfo = null;
        if (replyDataRepo != null) {
            postInfo = replyDataRepo.getPost();
        }
        // The clone is inserted instead of menuComment, so later edits to the caller's object do
        // not reach the lists.
        ReplyInfo inputComment = menuComment.clone();
        if (postInfo != null && inputComment != null) {
            if (TextUtils.equals(postInfo.getPostId(), requestPostInfo.getPostId())) {
                ReplyInfo root = null;
                if (replyDataRepo != null) {
                    root = replyDataRepo.getReply();
                }
                postInfo.setReplyNum(requestPostInfo.getReplyNum());
                // With no root reply loaded, this view lists a post's replies: a change under a
                // root refreshes that root in both tabs, a top-level change is added to the top.
                if (root == null) {
                    if (requestRootInfo != null) {
                        for (int i = 0; i < pagerAdapter.getCount(); i++) {
                            ReplyTab tab = pagerAdapter.pages.get(i);
                            if (tab != null) {
                                tab.replyAdapter.refreshReply(requestRootInfo);
                            }
                        }
                    } else {
                        addReplyToTop(inputComment);
                    }
                } else if (requestRootInfo != null && TextUtils.equals(root.getMid(), requestRootInfo.getMid())) {
                    root.setReplyNum(requestRootInfo.getReplyNum());
                    addReplyToTop(inputComment);
                }
                if (replyDataRepo != null) {
                    replyCountText.setText(String.valueOf(replyDataRepo.getReplyCount()));
                    bottomToolBar.setReplyCount(replyDataRepo.getReplyCount());
                }
            }
        }
    }

    @Override
    public void onPraiseUpdated(String postId, boolean liked, long num) {
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            ReplyTab tab = pagerAdapter.pages.get(i);
            if (tab == null) {
                continue;
            }
            List<ReplyInfo> sourceReplies = tab.replyAdapter.getReplies();
            if (sourceReplies == null || sourceReplies.size() <= 0) {
                continue;
            }
            for (int j = 0; j < sourceReplies.size(); j++) {
                ReplyInfo topReply = sourceReplies.get(j);
                if (TextUtils.equals(topReply.getMid(), postId)) {
                    if (topReply.isLike() != liked) {
                        topReply.setLiked(liked ? 1 : 0);
                        topReply.setLikeNum(num);
                    }
                    break;
                }
                // A top-level reply with no top comments is skipped, and the search moves on to
                // the next one.
                List<ReplyInfo> secondReplies = topReply.getTopComments();
                if (secondReplies == null || secondReplies.size() <= 0) {
                    continue;
                }
                boolean findItem = false;
                for (ReplyInfo secReply : secondReplies) {
                    if (TextUtils.equals(secReply.getMid(), postId)) {
                        if (secReply.isLike() != liked) {
                            secReply.setLiked(liked ? 1 : 0);
                            secReply.setLikeNum(num);
                        }
                        findItem = true;
                        break;
                    }
                }
                if (findItem) {
                    break;
                }
            }
        }
    }

    /**
     * Moves the user to the newest tab and puts the reply first there. The newest tab's load state
     * is read before the hottest state is dropped and its list cleared.
     */
    public void addReplyToTop(ReplyInfo reply) {
        ReplyLoader.LoadState2 state2 = replyDataRepo.getState(1);
        if (contentPager.getCurrentItem() == 0) {
            contentPager.setCurrentItem(1);
        }
        replyDataRepo.removeState(0);
        ReplyTab hottestTab = pagerAdapter.pages.get(0);
        if (hottestTab != null) {
            hottestTab.replyAdapter.clearReplies();
        }
        ReplyTab newestTab = pagerAdapter.pages.get(1);
        // Without a loaded newest state or tab, the reply goes to the loader's highlightReply;
        // otherwise it is added to the adapter directly and the tab forced out of its empty or
        // loading view.
        if (state2 == null || newestTab == null) {
            replyDataRepo.highlightReply(reply);
        } else {
            newestTab.statefulLayout.showNormalView();
            newestTab.replyAdapter.addHighlightReply(reply);
        }
        // The 300 ms delay gives the page switch and insertion time to lay out before scrolling.
        postDelayed(() -> resetScrollPosition(CommunicationSkeletonView.this), 300);
    }

    public void addPositionListener(PositionListener listener) {
        listeners.add(listener);
    }

    public void addHeaderView(View view) {
        // Inserting at childCount - 1 keeps the app bar's existing last child at the bottom.
        appBar.addView(view, appBar.getChildCount() - 1);
    }

    public void scrollToReplyContent() {
        // Positioning needs the loader at its page end; earlier calls only set pendingLoad for the
        // loader listener.
        if (replyDataRepo == null || !replyDataRepo.isPageEnd()) {
            pendingLoad = true;
            return;
        }
        pendingLoad = false;
        int currentItem = contentPager.getCurrentItem();
        ReplyTab tab = pagerAdapter.pages.get(currentItem);
        if (tab == null) {
            return;
        }
        int itemHeight = 0;
        String rMid = null;
        RecyclerView replyList = tab.replyList;
        if (!TextUtils.isEmpty(rMid)) {
            ReplyInfo topReply = tab.replyAdapter.getReply(0);
            ReplyItemView itemView = null;
            RecyclerView.LayoutManager layoutManager = replyList.getLayoutManager();
            if (layoutManager != null) {
                itemView = (ReplyItemView) layoutManager.getChildAt(0);
            }
            if (itemView != null) {
                if (TextUtils.equals(topReply.getMid(), rMid)) {
                    itemHeight = itemView.getHeight();
                } else {
                    itemHeight = itemView.getHeight();
                    List<ReplyInfo> secondReplies = topReply.getTopComments();
                    if (secondReplies != null && secondReplies.size() > 0) {
                        boolean findItem = false;
                        for (int i = 0; i < secondReplies.size(); i++) {
                            ReplyInfo secReply = secondReplies.get(i);
                            if (secReply != null && TextUtils.equals(secReply.getMid(), rMid)) {
                                findItem = true;
                                break;
                            }
                        }
                        if (!findItem) {
                            itemHeight = 0;
                        }
                    } else {
                        itemHeight = 0;
                    }
                }
            }
        }
        // The target height is at least 200 dp and otherwise the item height capped by the space
        // below the title.
        int targetHeight = Math.max(DensityUtils.dpToPx(getContext(), 200),
                Math.min(itemHeight, contentLayout.getHeight() - replyListTitle.getHeight()));
        int minTopBarOffset = -(appBar.getHeight() - replyListTitle.getHeight());
        int topBarOffset = appBar.getTop();
        // Moves only a bar that is not fully collapsed and would leave less than the target height
        // below it.
        if (minTopBarOffset < topBarOffset && appBar.getHeight() + topBarOffset + targetHeight > contentLayout.getHeight()) {
            int offset = contentLayout.getHeight() - targetHeight - appBar.getHeight();
            // If reaching the target would collapse the bar past its limit, the bar stops at the
            // limit and the list scrolls the remainder. With limit -1100 and a needed offset of
            // -1300, the bar goes to -1100 and the list scrolls 200 px.
            if (offset < minTopBarOffset) {
                int newOffset = minTopBarOffset;
                animateTopBarOffset(newOffset);
                replyList.smoothScrollBy(0, newOffset - offset);
            } else {
                animateTopBarOffset(offset);
            }
        }
    }

    /**
     * Hook for the circle entry, a no-op here; updateCircleEntryVisibility calls it on every bar
     * offset change.
     */
    protected void setCircleEntryLayoutVisible(boolean b) {

    }

    public void animateTopBarOffset(int offset) {
        if (offsetAnimator != null) {
            // 防止重叠触发
            offsetAnimator.cancel();
        }
        // Starts from the behavior's current offset, not the bar's top, so a cancelled animation
        // continues from where it stopped.
        offsetAnimator = ValueAnimator.ofInt(appBarBehavior.getTopAndBottomOffset(), offset);
        offsetAnimator.setInterpolator(new LinearInterpolator());
        float speed = 2 * DensityUtils.getDensity(getContext());
        long duration = (long) (Math.abs(appBarBehavior.getTopAndBottomOffset() - offset) / speed);
        // Duration is the pixel distance between the current offset and the target divided by 2 px
        // per dp per ms, with a floor of 300 ms. At density 3 the speed is 6 px/ms, so 900 px
        // gives 150 ms, raised to 300 ms, and 3000 px gives 500 ms.
        offsetAnimator.setDuration(Math.max(duration, 300L));
        offsetAnimator.addUpdateListener(animation -> {
            int value = (int) offsetAnimator.getAnimatedValue();
            // Values below the collapse limit are skipped, so the animation never pushes the reply
            // list title out of view.
            if (value >= -(appBar.getHeight() - replyListTitle.getHeight())) {
                appBarBehavior.setTopAndBottomOffset(value);
            }
        });
        offsetAnimator.start();
    }

    /**
     * Opens the shared comment input with the post's type, id and subtype, the quick comment text,
     * the target reply's mid and nickname and the root's root mid, using empty strings for absent
     * values. It returns early when the mute dialog is shown.
     */
    public void openCommentInput(final QuickCommentBean.QuickComment comment, ReplyInfo currentComment, ReplyInfo rootComment, InputMethodCallback callback) {
        if (CommunityUtils.showMuteDialogIfNeeded(getContext())) {
            return;
        }
        final PostInfo postInfo = replyDataRepo.getPost();
        HashMap<String, Object> bundle = new HashMap<>();
        bundle.put("type", postInfo.getTypeInt());
        bundle.put("subjectId", postInfo.getPostId());
        bundle.put("subType", postInfo.getPostType());
        bundle.put("inputContent", comment != null ? comment.getText() : "");
        bundle.put("mid", currentComment != null ? currentComment.getMid() : "");
        bundle.put("rootMid", rootComment != null ? rootComment.getRootMid() : "");
        bundle.put("inputHint", currentComment != null ? currentComment.getNickname() : "");
        CallBack callBack = new CallBack() {
            @Override
            public void onCommentPublishResult(boolean result, @NonNull String mid,
                                               @Nullable String rmid, @Nullable ReplyInfo publishedItem, String entrance, boolean hasImage, boolean hasFacesVote, boolean hasVoted, String voteId) {
                // On success the published reply is highlighted, and the post count, plus the
                // root's count and top comments when a root exists, are bumped before the change
                // is broadcast.
                if (result && publishedItem != null) {
                    publishedItem.setHighLight(true);
                    postInfo.setReplyNum(postInfo.getReplyNum() + 1);
                    if (rootComment != null) {
                        rootComment.setReplyNum(rootComment.getReplyNum() + 1);
                        rootComment.addTopComments(publishedItem);
                    }
                    PostTrackUtils.trackCommentSuccess(postInfo, hasImage, hasVoted, entrance, 0, voteId, null);
                }
                // The change is broadcast to the registered CommentChangeListener even on failure,
                // with publishedItem possibly null.
                ServiceLocator.get(CommentChangeListener.class).onReplyChanged(result, postInfo, rootComment, publishedItem);
            }

            @Override
            public void show(int imeHeight) {
                if (callback != null) {
                    // The callback must be an InputCallbackAdapter, since this cast throws
                    // otherwise; its tab and anchorY feed a ScrollToReplyRunnable run 500 ms after
                    // the keyboard opens.
                    InputCallbackAdapter callback1 = (InputCallbackAdapter) callback;
                    ReplyTab tab = callback1.tab;
                    ScrollToReplyRunnable runnable = new ScrollToReplyRunnable(tab,
                            callback1.anchorY, imeHeight);
                    postDelayed(runnable, 500);
                }
            }

            @Override
            public void hide() {

            }
        };
        bundle.put("statPage", "page_post");
        bundle.put("callback", callBack);
        bundle.put("rid", postInfo.getRid() != null ? postInfo.getRid() : "");
        CommunityUtils.openCommentInput(bundle);
    }

    /**
     * The current page index is the sort type. The other tab's list is cleared and all loader
     * states dropped, so only the visible sort is requested now.
     */
    public void reloadSortedReplies() {
        int sortType = getCurrentSortType();
        int unselectedType = sortType == 0 ? 1 : 0;
        ReplyTab replyTab = pagerAdapter.pages.get(unselectedType);
        if (replyTab != null) {
            replyTab.replyAdapter.clearReplies();
        }
        replyDataRepo.clearStates();
        replyDataRepo.requestLoad(sortType, true);
    }

    /**
     * Used as the state view's retry action; shows the outer loading view and asks the loader for
     * page 0.
     */
    public void refreshReplies() {
        showLoadingView();
        if (replyDataRepo != null) {
            replyDataRepo.requestLoad(0, false);
        }
    }

    /**
     * Expands the bar at once, without animation, selects the hottest tab, and clears loader
     * states and both lists.
     */
    public void resetToFirstPage() {
        appBarBehavior.setTopAndBottomOffset(0);
        contentPager.setCurrentItem(0);
        if (replyDataRepo != null) {
            replyDataRepo.clearStates();
        }
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            ReplyTab tab = pagerAdapter.pages.get(i);
            if (tab != null) {
                tab.replyAdapter.clearReplies();
                tab.replyList.smoothScrollToPosition(0);
            }
        }
    }

    public AppBarLayout getAppBarLayout() {
        return appBar;
    }

    public BottomToolBarView getBottomToolBarView() {
        return bottomToolBar;
    }

    /**
     * Page index and sort type are the same number: 0 for hottest, 1 for newest.
     */
    public int getCurrentSortType() {
        return contentPager.getCurrentItem();
    }

    @Override
    public void onReplyAdded(@NonNull PostInfo post, @Nullable ReplyInfo root, @NonNull ReplyInfo reply) {
        if (!isShown()) {
            return;
        }
        PostInfo postInfo = null;
        if (replyDataRepo != null) {
            postInfo = replyDataRepo.getPost();
        }
        if (postInfo != null && TextUtils.equals(postInfo.getPostId(), post.getPostId())) {
            postInfo.setReplyNum(post.getReplyNum());
            ReplyInfo currentRoot = null;
            if (replyDataRepo != null) {
                currentRoot = replyDataRepo.getReply();
            }
            // With no root loaded, a reply without a root is removed from both tabs and each tab
            // rechecks its empty state; a reply with a root refreshes that root instead.
            if (null == currentRoot) {
                for (int i = 0; i < pagerAdapter.getCount(); i++) {
                    ReplyTab tab = pagerAdapter.pages.get(i);
                    if (tab != null) {
                        ReplyListAdapter listAdapter = tab.replyAdapter;
                        if (root == null) {
                            listAdapter.removeReply(reply);
                            tab.refreshEmptyState();
                        } else {
                            listAdapter.refreshReply(root);
                        }
                    }
                }
            } else if (root != null && TextUtils.equals(currentRoot.getMid(), root.getMid())) {
                currentRoot.setReplyNum(root.getReplyNum());
                currentRoot.setTopComments(root.getTopComments());
                for (int i = 0; i < pagerAdapter.getCount(); i++) {
                    ReplyTab tab = pagerAdapter.pages.get(i);
                    if (tab != null) {
                        tab.replyAdapter.removeReply(reply);
                        tab.refreshEmptyState();
                    }
                }
            }
            if (replyDataRepo != null) {
                replyCountText.setText(String.valueOf(replyDataRepo.getReplyCount()));
                bottomToolBar.setReplyCount(replyDataRepo.getReplyCount());
            }
        }
    }

    /**
     * Forwards the flag to the loader's setDeferred and does nothing before a loader is set.
     */
    public void setAnimationState(boolean black) {
        if (replyDataRepo != null) {
            replyDataRepo.setDeferred(black);
        }
    }

    public void setFooterCreator(FooterCreator creator) {
        this.footerCreator = creator;
    }

    public void setListTitleText(String text) {
        TextView titleText = findViewById(R.id.reply_title_text);
        titleText.setText(text);
    }

    protected void setPosterLikedActionName(String action) {
        this.posterLikedActionName = action;
    }

    /**
     * Registers a listener on the loader for every load event. Until the outer layout shows its
     * normal view, each event decides that view: at page end it binds post info and either the
     * content or the empty view, otherwise the error view.
     */
    public void setReplyDataRepo(final ReplyLoader replyDataRepo) {
        this.replyDataRepo = replyDataRepo;
        replyDataRepo.addListener((state, isEnd) -> {
            if (!isShowNormalView()) {
                if (replyDataRepo.isPageEnd()) {
                    // Tabs built before the loader was set got no post or root, so both are pushed
                    // into every existing tab here.
                    pagerAdapter.updatePostInfo(replyDataRepo.getPost(), replyDataRepo.getReply());
                    bottomToolBar.bindPostInfo(replyDataRepo.getPost());
                    bottomToolBar.setReplyCount(replyDataRepo.getReplyCount());
                    if (replyDataRepo.isLoadingMore()) {
                        showEmptyView();
                    } else {
                        showNormalView();
                        String replyCount = NumberFormatUtils.formatCountByLocale(replyDataRepo.getReplyCount());
                        replyCountText.setText(replyCount);
                    }
                } else {
                    showErrorView();
                }
            }
            // Every event rebinds the page it names, even after the outer layout is already
            // normal.
            pagerAdapter.bindPage(state.index);
            if (pendingLoad) {
                postDelayed(this::scrollToReplyContent, 200);
            }
        });
    }

    @Override
    public void onThemeChanged() {
        applySortTabStyle();
    }

    public interface PositionListener {
        /** The reply page (0 hottest, 1 newest) the user switched to. */
        void onPositionSelected(int selectedPosition);
    }

    /**
     * Keeps the circle entry in step with the top bar: it shows once the bar is collapsed and the
     * list is scrolled past its replies.
     */
    private class OffsetListener implements AppBarLayout.OnOffsetChangedListener {
        @Override
        public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
            updateCircleEntryVisibility(CommunicationSkeletonView.this);
        }
    }

    /**
     * Carries no methods; openCommentInput expects an InputCallbackAdapter here.
     */
    public interface InputMethodCallback {

    }

    /**
     * One pager page: a reply list inside its own StatefulLayout, so each sort shows loading,
     * empty and error states separately from the outer view.
     */
    class ReplyTab {

        final CommunicationSkeletonView outer = CommunicationSkeletonView.this;
        public final ReplyListAdapter replyAdapter;
        public final LoadMoreRecycleView replyList;
        public final StatefulLayout statefulLayout;
        View pageView;

        /**
         * Built lazily by ReplyPagerAdapter.instantiateItem, with index as its page and sort type.
         */
        public ReplyTab(int index) {
            replyAdapter = new ReplyListAdapter(CommunicationSkeletonView.this.getContext());
            replyList = new LoadMoreRecycleView(CommunicationSkeletonView.this.getContext());
            // Without a footer creator the list gets no footer loading view.
            replyList.setFooterLoadingView(footerCreator != null ? footerCreator.create(getContext()) : null);
            replyList.setOnLoadMoreListener(new LoadMoreListener(this, index));
            replyList.setAdapter(replyAdapter);
            // posterLikedActionName, post and root are copied now; later changes reach existing
            // tabs only through updatePostInfo for post and root.
            replyAdapter.setPosterLikedActionName(posterLikedActionName);
            if (replyDataRepo != null) {
                replyAdapter.setPostInfo(replyDataRepo.getPost());
                replyAdapter.setTopReply(replyDataRepo.getReply());
            }
            replyAdapter.setOnEventListener(new ReplyClickListener(this));
            replyList.setOverScrollMode(View.OVER_SCROLL_NEVER);
            replyList.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            replyList.setLayoutManager(new LinearLayoutManager(getContext()));
            replyList.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    // Every scroll state change is forwarded as the new state to the registered
                    // TopicPageListener.
                    TopicPageListener tabSelectListener = ServiceLocator.get(TopicPageListener.class);
                    tabSelectListener.onTabSelected(newState);
                }
            });
            BarrageAutoScroller autoScroller = new BarrageAutoScroller();
            // Visible item views implementing ItemCallbacks get visibility changes, and those
            // implementing DetailWidgetListener get onRefresh on each change.
            autoScroller.bind(replyList, new ExposureListener() {
                @Override
                public void onVisibilityChanged(View view, boolean visible, int pos) {
                    if (view instanceof ItemCallbacks) {
                        ((ItemCallbacks) view).onItemVisibilityChanged(visible, pos);
                    }
                    // 对列表中的组件监听onRefresh事件
                    if (view instanceof DetailWidgetListener) {
                        ((DetailWidgetListener) view).onRefresh();
                    }
                }

                public void onItemDetached(View view, boolean visible, int pos) {

                }
            });
            autoScroller.setEnabled(true);
            statefulLayout = new StatefulLayout(getContext());
            // The tab's StatefulLayout uses the outer view's state view inside its empty view
            // factory, and its retry listener reloads this index.
            statefulLayout.setWrapToNestedScrollView(true);
            statefulLayout.addView(replyList);
            statefulLayout.setEmptyString("暂无回复 抢首评");
            StateView stateView = getStateView();
            statefulLayout.setStateView(new InteractiveEmptyViewFactory(this, stateView));
            statefulLayout.setOnStateViewCallback(new StatefulRetryListener(this, index));
        }

        /**
         * Shows the empty view exactly when the adapter has no items, otherwise the list.
         */
        public void refreshEmptyState() {
            int itemCount = replyAdapter.getItemCount();
            if (itemCount == 0) {
                statefulLayout.showEmptyView();
            } else {
                statefulLayout.showNormalView();
            }
        }
    }

    /**
     * Caches each page's ReplyTab by position so callbacks can reach both lists after creation.
     */
    class ReplyPagerAdapter extends PagerAdapter {

        final SparseArray<ReplyTab> pages = new SparseArray<>();

        @Override
        public int getCount() {
            // Fixed at two pages, hottest and newest.
            return 2;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object obj) {
            // Pages are keyed by the tab's StatefulLayout, which instantiateItem returns.
            return view == obj;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // A tab is created, bound to any load state already held, and added to the container
            // only once; later calls return the cached view.
            ReplyTab tab = pages.get(position);
            if (tab == null) {
                tab = new ReplyTab(position);
                pages.put(position, tab);
                bindPage(position);
                container.addView(tab.statefulLayout);
            }
            return tab.statefulLayout;
        }

        /**
         * Applies the loader's state for one page to its tab, and does nothing for a page not yet
         * created.
         */
        public void bindPage(int index) {
            ReplyTab tab = pagerAdapter.pages.get(index);
            if (tab == null) {
                return;
            }
            ReplyLoader.LoadState2 loadState = replyDataRepo != null ? replyDataRepo.getState(index) : null;
            StatefulLayout statefulLayout = tab.statefulLayout;
            // No state for this page yet means a request is still pending, so the tab shows
            // loading.
            if (loadState == null) {
                statefulLayout.showLoadingView();
                return;
            }
            LoadMoreRecycleView replyList = tab.replyList;
            ReplyListAdapter replyAdapter = tab.replyAdapter;
            if (loadState.success) {
                // Version 1 replaces the list and sets footer visibility from hasMore; any other
                // version appends, as for a load-more page.
                if (loadState.version == 1) {
                    replyAdapter.setReplies(loadState.replyList);
                    replyList.setFooterVisible(loadState.hasMore);
                } else {
                    replyAdapter.appendReplies(loadState.replyList);
                }
                replyList.setLoadResult(true, loadState.hasMore);
                tab.refreshEmptyState();
            } else {
                replyList.setLoadResult(false, loadState.hasMore);
                // A failed load shows the error view only when the list is empty, so replies
                // already shown stay after a failed load-more; any error message is shown as a
                // toast.
                if (replyAdapter.getItemCount() == 0) {
                    statefulLayout.showErrorView();
                }
                if (!TextUtils.isEmpty(loadState.errorMessage)) {
                    ApiRegistry.get(AdService.class).showToast(loadState.errorMessage);
                }
            }
        }

        public void updatePostInfo(PostInfo post, ReplyInfo root) {
            // Walks only tabs already created, since pages holds no entry for the others.
            for (int i = 0; i < pages.size(); i++) {
                ReplyTab tab = pages.valueAt(i);
                tab.replyAdapter.setPostInfo(post);
                tab.replyAdapter.setTopReply(root);
            }
        }
    }
}
