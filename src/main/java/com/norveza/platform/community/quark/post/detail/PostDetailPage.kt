/*
 * Hosts one post's detail screen: a title bar, a feed list whose adapter comes from
 * PostDetailProxyAdapter, a floating comment-sort header and a bottom tool bar that can swap
 * places with a community entry. setParams must run first. It stores the params read later by
 * reporting and scrolling, can pre-render a cached post, and creates the PostDetailRepository
 * whose listener callbacks feed showPostData, updateReplies and setPosts on the adapter
 * controller. Scroll events drive the sticky comment header, the title visibility and the
 * bar/entry swap animations, all keyed off controller counts. Reply input, comment publishing,
 * account changes and post actions from observers update the same controller and repository.
 */
package com.norveza.platform.community.quark.post.detail

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.RelativeLayout
import androidx.core.view.children
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import b60.SkinAware
import com.bririlin.browser.R
import com.norveza.platform.community.quark.comment.CallBack
import com.norveza.platform.community.quark.post.action.IPostAllActionWatcher
import com.norveza.platform.community.quark.post.bean.PostInfo
import com.norveza.platform.community.quark.post.bean.ReplyInfo
import com.norveza.platform.community.quark.post.comment.CommentDetailSheet
import com.norveza.platform.community.quark.post.detail.repo.PostDetailRepoListener
import com.norveza.platform.community.quark.post.detail.PostDetailCallback as PostDetailItemListener
import com.norveza.platform.community.quark.post.detail.repo.PagedListState
import com.norveza.platform.community.quark.post.detail.repo.PostDetailRepository
import com.norveza.platform.community.quark.post.detail.widget.CommentHeaderView
import com.norveza.platform.community.quark.post.detail.widget.CommunityEntryView
import com.norveza.platform.community.quark.post.detail.widget.DetailWidgetListener
import com.norveza.platform.community.quark.post.detail.widget.NonPublicAvailableScopeView
import com.norveza.platform.community.quark.post.nordelia.widget.ZenroTecGuideView
import com.norveza.platform.community.quark.post.post.PostDetailCallback
import com.norveza.platform.community.quark.post.post.widget.PostDetailTitleBar
import com.norveza.platform.community.quark.post.post.widget.fastcomment.data.QuickCommentBean
import com.norveza.platform.community.quark.post.post.widget.fastcomment.ui.BottomToolBarView
import com.norveza.platform.community.quark.post.reply.ReplyItemView
import com.norveza.platform.community.quark.post.skeleton.ExposePostItemView
import com.norveza.platform.community.quark.post.widget.FooterCreator
import com.norveza.platform.community.quark.publish.post.data.service.DraftManager
import com.norveza.platform.community.quark.topic.TopicPageListener
import com.norveza.platform.community.quark.utils.CommunityUtils
import com.norveza.platform.community.quark.utils.getCommentButtonText
import com.norveza.platform.framework.api.AccountManagerApi
import com.norveza.platform.framework.util.ClickUtils
import com.norveza.platform.framework.util.DensityUtils
import com.norveza.platform.framework.util.NetInterfaceUtil
import com.norveza.platform.framework.util.SharedPrefsUtil
import com.norveza.platform.skin.SkinHelper
import com.norveza.platform.widgets.feed.FeedListView
import com.norveza.platform.widgets.feed.FeedLoadListener
import com.norveza.platform.widgets.feed.LoadMoreRecycleView
import com.uc.application.novel.community.NovelPostDetailCallback
import com.uc.application.novel.community.NovelPostDetailWindow
import api.ApiRequest
import app.disposable.Cancelable
import app.community.style.CommunityStyle
import app.community.style.PostTrackUtils
import app.config3.ConfigReader
import logging.LogManager
import app.service.api.EventService
import app.service.api.TrackerService
import lifecycle.DataMap
import nordelia.ZenroTecTracker
import netconfig.NetworkConfig
import observer.ObserverRegistry
import org.json.JSONObject
import exposure.ExposureListener
import comment.CommentChangeListener
import stateview.StateView
import locator.ServiceLocator
import refresh.DecorateView
import java.util.HashMap

class PostDetailPage @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr), SkinAware, AccountManagerApi.AccountChangeListener,
    IPostAllActionWatcher {
    private val controller = PostDetailProxyAdapter(context)
    private val titleBar: PostDetailTitleBar
    private val commentHeader: CommentHeaderView
    private val feedList: FeedListView
    private val bottomToolBar: BottomToolBarView
    private val commentHelper: CommentDetailSheet
    private lateinit var params: DataMap
    private var postRepo: PostDetailRepository? = null
    private var accountDisposable: Cancelable? = null
    private var openForLanding = false
    private var loadRecoPost = false
    private var foldReply = false
    private var footerIsPost = false
    private var zenroTecGuideView: ZenroTecGuideView? = null
    /**
     * Slides the bar up from one full bar height below its resting place to zero. Built lazily
     * without synchronization; in this class it is only started from scroll and animation
     * callbacks.
     */
    private val bottomBarEnterAnimator = lazy(LazyThreadSafetyMode.NONE) {
        TranslateAnimation(
            Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
            Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f
        ).apply {
            duration = 200
            setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(p0: Animation?) {
                    // The bar stays hidden until the end callback decides whether it should be
                    // shown at all.
                    bottomToolBar.isVisible = false
                }

                override fun onAnimationEnd(p0: Animation?) {
                    // showCommunityEntry may have flipped during the 200 ms run; the bar is
                    // restored only if the comment area is no longer reached.
                    if (!showCommunityEntry) {
                        bottomToolBar.isVisible = true
                    }
                }

                override fun onAnimationRepeat(p0: Animation?) {}
            })
        }
    }
    /**
     * Mirror of the enter animation: slides the bar from its place down by its own height. On
     * finish it either hands over to the community entry or restores the bar.
     */
    private val bottomBarExitAnimator = lazy(LazyThreadSafetyMode.NONE) {
        TranslateAnimation(
            Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
            Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f
        ).apply {
            duration = 200
            setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(p0: Animation?) {
                    // The guide bubble is anchored to the bar, so it is hidden along with it.
                    bottomToolBar.isVisible = false
                    zenroTecGuideView?.isVisible = false
                }

                override fun onAnimationEnd(p0: Animation?) {
                    // Ending here while showCommunityEntry is still true means the list is still
                    // past the comment header. The entry only appears for landing pages, so on
                    // other pages the bar simply stays hidden.
                    if (showCommunityEntry) {
                        if (openForLanding) {
                            communityEntry?.isVisible = true
                            communityEntry?.startAnimation(communityEntryEnterAnimator.value)
                            // exposureLogged is set here and never cleared in this class, so the
                            // entry exposure is tracked at most once per page instance.
                            if (!exposureLogged) {
                                PostTrackUtils.trackBottomCommunityEntryExpose(postInfo)
                                exposureLogged = true
                            }
                        }
                    } else {
                        bottomToolBar.isVisible = true
                    }
                }

                override fun onAnimationRepeat(p0: Animation?) {}
            })
        }
    }

    /**
     * True while the first visible list position is at or beyond the comment header position
     * computed in updateCommentHeaderPosition; only changes of this flag start the swap
     * animations.
     */
    private var showCommunityEntry = false
    private var exposureLogged = false

    private var footerView: View? = null
    internal var footerCreator: FooterCreator? = null
        private set
    internal var stateView: StateView? = null
        private set
    private var eventCallback: PostDetailCallback? = null
    private var postReported = false
    private var communityEntry: CommunityEntryView? = null

    /**
     * Prefers the repository's loaded post and falls back to the controller's first post, which is
     * set from the params before any network result.
     */
    val postInfo: PostInfo?
        get() = postRepo?.currentPost ?: controller.firstPost

    init {
        // The layout must already contain every id looked up below; the non-null views are
        // assigned here before any listener can run.
        View.inflate(context, R.layout.qk_post_detail_layout, this)
        titleBar = findViewById(R.id.title_bar)
        commentHeader = findViewById(R.id.comment_header)

        titleBar.setOnEventListener(object : PostDetailTitleBar.OnEventListener {
            override fun onBack() {
                // Relies on the callback set by setEventCallback being a NovelPostDetailCallback,
                // whose window is dismissed.
                eventCallback?.let {
                    NovelPostDetailWindow.dismiss((it as NovelPostDetailCallback).window)
                }
            }
        })

        feedList = findViewById(R.id.list)
        bottomToolBar = findViewById(R.id.bottom_tool_bar_view)
        bottomToolBar.setQuickCommentLayoutVisible(true)
        bottomToolBar.addBottomButtons()
        bottomToolBar.setUiCallback(object : BottomToolBarView.BottomToolBarCallback {
            override fun onQuickCommentClick(quickComment: QuickCommentBean.QuickComment?) {
                // With the new logic the chosen quick comment pre-fills the input panel. Otherwise
                // only a loading dialog is shown, and only for an available account;
                // onCommentPublished dismisses it.
                if (CommunityUtils.isQuickCommentNewLogic()) {
                    openReplyPanel(null, null, null, quickComment, false)
                } else {
                    if (ServiceLocator.get(AccountManagerApi::class.java).isAvailable) {
                        feedList.showLoadingDialog()
                    }
                }
            }

            override fun onCommentLayoutClick(fromCommentButton: Boolean) {
                // Opens input only when the comment area is on screen. Example: postCount 3,
                // totalCount 20, visible 2..6 gives 2 <= 20 and 6 >= 3, so the panel opens;
                // visible 0..2 fails 2 >= 3, so the list scrolls position 3 to the middle instead.
                val lm = feedList.recyclerView.layoutManager as? LinearLayoutManager ?: return
                val firstPosition = lm.findFirstVisibleItemPosition()
                val lastPosition = lm.findLastVisibleItemPosition()
                if (firstPosition <= controller.totalCount && lastPosition >= controller.postCount) {
                    openReplyPanel(null, null, null)
                } else {
                    scrollToPositionCentered(controller.postCount)
                }
            }

            override fun onBottomTextClick() {
                // The panel opens and the click is tracked only when ClickUtils.isFastClick()
                // returns true.
                if (ClickUtils.isFastClick()) {
                    openReplyPanel(null, null, null)
                    PostTrackUtils.trackCommentCreateClick(postInfo)
                }
            }
        })

        // Both the sticky header and the in-list tab (onTabSelect below) go through changeSortType
        // with default arguments, so the switch is tracked and the list jumps straight to the
        // comment position.
        commentHeader.onSortClickListener = { position ->
            changeSortType(position)
        }

        feedList.initView(true, true)
        feedList.setEmptyString("帖子飞走了")
        feedList.setFeedListLoadListener(object : FeedLoadListener {
            override fun loadMore() {
                postRepo?.let {
                    // footerIsPost is set by updateFooterState. When it is true the repository's
                    // next post page is requested; otherwise more replies are requested.
                    if (footerIsPost) {
                        it.loadNextPostPage()
                    } else {
                        it.loadMoreReplies()
                    }
                }
            }

            override fun refresh() {
                postRepo?.reload()
            }
        })
        // The feed list only displays; the adapter owned by the controller holds the items that
        // every position calculation here refers to.
        feedList.recyclerView.adapter = controller.adapter
        feedList.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Forwards the raw RecyclerView scroll state to every TopicPageListener.
                ObserverRegistry.broadcast(TopicPageListener::class.java).onTabSelected(newState)
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // While the controller reports more content the title is forced visible in
                // showPostData. Otherwise it appears once the first visible position passes
                // itemCountFromHeader.
                if (!controller.hasMore()) {
                    (feedList.recyclerView.layoutManager as? LinearLayoutManager)?.let { lm ->
                        val firstVisiblePosition = lm.findFirstVisibleItemPosition()
                        titleBar.setTitleVisible(firstVisiblePosition > controller.itemCountFromHeader)
                    }
                }
                // Runs on every scroll delta so the sticky header tracks the comment position
                // pixel by pixel.
                updateCommentHeaderPosition()
            }
        })
        feedList.initExpose(ItemStateListener())
        // When the config switch is off, communityEntry stays null and every later use is
        // null-safe, so no entry ever shows.
        if (ConfigReader.getBoolean("postShowCommunityEntry", true)) {
            communityEntry = findViewById(R.id.community_entry)
        }
        commentHelper = CommentDetailSheet(this)
        // Item-level events from the adapter are routed back into the page's sort, reply and
        // paging logic.
        controller.listener = object : PostDetailItemListener {
            override fun onReplyClick(info: ReplyInfo) {
                commentHelper.setRootReply(info)
                commentHelper.show()
            }

            override fun onReplyAction(
                view: ReplyItemView?,
                finalMentionUser: ReplyInfo?,
                mentionUser: ReplyInfo?
            ) {
                openReplyPanel(view, finalMentionUser, mentionUser, null, false)
            }

            override fun onPageChange(page: Int) {
                val firstPost = controller.firstPost
                // A post flagged cacheData came from the pre-render in setParams. Paging cannot
                // continue from it, so the whole post is reloaded instead.
                if (firstPost?.getTmpParam("cacheData") == true) {
                    postRepo?.reload()
                } else {
                    postRepo?.setSortMode(page)
                    postRepo?.loadMoreReplies()
                }
            }

            override fun onRetry() {
                // Brings the comment start back to the top and re-runs exposure for whatever is
                // now visible.
                feedList.recyclerView.scrollToPosition(controller.postCount)
                feedList.exposeCurrentItems()
            }

            override fun onTabSelect(position: Int) {
                changeSortType(position)
            }
        }
    }

    /**
     * Sends the page_post view event once per visible period. postReported blocks repeats until
     * pauseExposure clears it, and hashCode() serves as the page id shared with
     * trackPageDisappear.
     */
    private fun reportPostPageView() {
        val info = postInfo
        // Without a post nothing is sent and the flag stays false, so a later call (showPostData
        // or resumeExposure) can still report.
        if (info == null || postReported) return
        postReported = true
        var from: String? = params.getString("from", null)
        val pageFrom = params.getInt("page_from", 0)
        // An explicit from param wins. Otherwise the label depends on whether page_from is
        // non-zero; for example page_from 0 with no from yields "unknown".
        if (from.isNullOrEmpty()) {
            from = if (pageFrom != 0) "端内" else "unknown"
        }
        val map = HashMap<String, String?>()
        map["post_id"] = info.postId
        map["main_post_type"] = info.type
        map["post_type"] = info.postType.toString()
        info.firstTopic?.let {
            map["topic_id"] = it.topicId
        }
        map["picture_cnt"] = info.imageCount.toString()
        map["has_recom_feed"] = if (loadRecoPost) "1" else "0"
        map["community_style"] = CommunityStyle.get(4).toString()
        map["from_tag"] = from
        // Values may be null, e.g. from_tag when the fallback is skipped, or topic_id absent when
        // the post has no first topic.
        ServiceLocator.get(EventService::class.java).trackCustom(
            "page_post",
            hashCode().toString(),
            map
        )
    }

    /**
     * Positions the floating comment header and decides whether the bar or the community entry is
     * shown.
     */
    private fun updateCommentHeaderPosition() {
        val lm = feedList.recyclerView.layoutManager as? LinearLayoutManager ?: return
        val firstPosition = lm.findFirstVisibleItemPosition()
        // Above the footer-count boundary the header is hidden and the swap state is left
        // untouched.
        if (firstPosition < controller.footerCount) {
            commentHeader.visibility = View.GONE
        } else {
            // Index of the comment item in the adapter. A negative sum keeps the header visible
            // without moving it; an index already scrolled past hides it.
            val commentPosition = controller.footerCount + controller.moreCount
            if (commentPosition < 0) {
                commentHeader.visibility = View.VISIBLE
            } else if (commentPosition < firstPosition) {
                commentHeader.visibility = View.GONE
            } else {
                commentHeader.visibility = View.VISIBLE
                // Pushes the header up as the comment item's top nears it. Example: child top 30
                // px, header 100 px gives translationY -70; top 150 gives 0, the cap.
                lm.getChildAt(commentPosition - firstPosition)?.let {
                    commentHeader.translationY = (it.top.toFloat() - commentHeader.height).coerceAtMost(0f)
                }
            }
            val afterCommentHeader = firstPosition >= commentPosition
            // Animations start only when the flag changes, and any running ones are cleared first
            // so that their end callbacks see the new flag.
            if (showCommunityEntry != afterCommentHeader) {
                showCommunityEntry = afterCommentHeader
                bottomToolBar.clearAnimation()
                communityEntry?.clearAnimation()
                if (afterCommentHeader) {
                    bottomToolBar.startAnimation(bottomBarExitAnimator.value)
                } else {
                    // On landing pages the entry exits first, and its end callback starts the
                    // bar's enter animation; other pages animate the bar directly.
                    if (openForLanding) {
                        communityEntry?.startAnimation(communityEntryExitAnimator.value)
                    } else {
                        bottomToolBar.startAnimation(bottomBarEnterAnimator.value)
                    }
                }
            }
        }
    }

    /**
     * position 1 is tracked as the latest list, any other value as hottest. updateBottom false
     * skips tracking, and scroll true moves the list only when the comment position is off screen.
     */
    private fun changeSortType(position: Int, updateBottom: Boolean = true, scroll: Boolean = false) {
        val realPosition = controller.postCount
        // The offset centers the target in the space between title and bar. Example: list 2000 px,
        // title 150, bar 150 gives (2000-150-150)/2 = 850 px from the top.
        if (scroll) {
            val lm = feedList.recyclerView.layoutManager as LinearLayoutManager
            val firstPosition = lm.findFirstVisibleItemPosition()
            val lastPosition = lm.findLastVisibleItemPosition()

            // 目标位置完全不可见时才需要修改位移
            if (realPosition < firstPosition || realPosition > lastPosition) {
                val offset = (feedList.height - titleBar.height - bottomToolBar.height) / 2
                lm.scrollToPositionWithOffset(realPosition, offset)
            }
        } else {
            feedList.recyclerView.scrollToPosition(realPosition)
        }
        // Header, adapter and repository all receive the same sort position so they stay in step.
        commentHeader.setSortStyle(position)
        controller.setPostPosition(position)
        postRepo?.setSortMode(position)
        // In folded-reply mode the post paging is kept; otherwise it restarts with the new sort.
        if (!foldReply) {
            postRepo?.resetPostPage()
        }
        feedList.exposeCurrentItems()
        updateFooterState()

        // Internal callers such as onCommentPublished pass false so that automatic sort switches
        // are not counted as clicks.
        if (updateBottom) {
            PostTrackUtils.trackPostTopicClick(postInfo, if (position == 1) "comment_list_latest_btn_clk" else "comment_list_hottest_btn_clk")
        }
    }

    /**
     * Uses the same centering offset as changeSortType, but scrolls unconditionally.
     */
    private fun scrollToPositionCentered(position: Int) {
        val lm = feedList.recyclerView.layoutManager as LinearLayoutManager
        val offset = (feedList.height - titleBar.height - bottomToolBar.height) / 2
        lm.scrollToPositionWithOffset(position, offset)
    }

    /**
     * Refreshes every view bound to the post and, on a first pass, shows the one-time guide
     * bubble.
     */
    private fun bindPostInfo(info: PostInfo) {
        titleBar.bindPostInfo(info, openForLanding)
        commentHeader.setCommentCount(info.replyNum)
        communityEntry?.postInfo = info
        bottomToolBar.let {
            it.setStateView(stateView)
            it.bindPostInfo(info)
            it.setReplyCount(info.replyNum)
            it.isVisible = true
        }

        // The comment sheet keeps the first post it receives; later rebinds do not replace it.
        if (commentHelper.postInfo == null) {
            commentHelper.setPostInfo(info)
        }
        // The guide view is created once and reused across rebinds; its click handler is replaced
        // each time with the current post.
        if (zenroTecGuideView == null) {
            zenroTecGuideView = ZenroTecGuideView(context, bottomToolBar)
        }
        zenroTecGuideView?.let { guideView ->
            guideView.isClickable = true
            guideView.setOnClickListener(NordeLiaClickListener(guideView, this, info))
            // Shown only if the shared-pref flag is unset and the entrance is visible. The flag is
            // written at once, so the guide appears once per install even if the page closes
            // early.
            bottomToolBar.getZenroTecEntranceView()?.let { entranceView ->
                if (!SharedPrefsUtil.getBoolean2("community_pref", "show_mentioned_books_guide", false) && entranceView.isVisible) {
                    guideView.isVisible = true
                    ZenroTecTracker.trackEntryExpose(info.postId)
                    SharedPrefsUtil.putBoolean("community_pref", "show_mentioned_books_guide", true)
                    // The view is added to this layout only after it has measured its position and
                    // only if it has no parent yet. It then hides itself 5000 ms later.
                    guideView.onMeasuredListener = { lp: RelativeLayout.LayoutParams ->
                        if (zenroTecGuideView?.parent == null) {
                            addView(guideView, lp)
                            entranceView.postDelayed({
                                guideView.isVisible = false
                            }, 5000)
                        }
                    }
                } else {
                    guideView.isVisible = false
                }
            }
        }
    }

    /**
     * Chooses which paged state drives the list footer: replies when folded, otherwise posts,
     * falling back to replies once posts are exhausted or absent and recommendations are on.
     */
    private fun updateFooterState() {
        val state = if (foldReply) {
            postRepo?.currentReplyState
        } else {
            var state: PagedListState<*>? = postRepo?.postState
            if (state == null || !state.isHasMore) {
                if (loadRecoPost) {
                    state = postRepo?.currentReplyState
                }
            }
            state
        }

        // True when the chosen state equals the reply state; if postRepo is null both sides are
        // null, so it is also true.
        footerIsPost = (state == postRepo?.currentReplyState)
        (feedList.recyclerView as? LoadMoreRecycleView)?.let {
            if (state != null) {
                // The footer shows only after an explicit success; a null success keeps it hidden.
                it.setFooterVisible(state.success == true)
                it.setLoadResult(state.isEnabled, state.isHasMore)
            }
        }
        updateSkin()
    }

    /**
     * isSilent is true only for the cached pre-render, which skips one-shot scrolling and reply
     * opening so that the later network result performs them.
     */
    fun showPostData(info: PostInfo, replies: List<ReplyInfo>?, isHasMore: Boolean, posts: List<PostInfo>?, isSilent: Boolean) {
        bottomToolBar.setCommentHint(getCommentButtonText(info.typeInt, info.postType))
        reportPostPageView()
        val visibleType = info.noPermission
        val isSelf = info.isSelf
        // A post with noPermission 1 shown to someone other than its author replaces the whole
        // list with the restricted-scope view and binds nothing else.
        if (!isSelf && visibleType != null && visibleType == 1) {
            //对列表可见
            val nonAvailableView = NonPublicAvailableScopeView(context).apply {
                layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
            }
            nonAvailableView.setData(info)
            feedList.showCustomErrorView(nonAvailableView)
            return
        }
        // The rid param is copied onto the post so that openReplyPanel can pass it to the comment
        // input.
        info.rid = params.getString("rid", null)
        feedList.showNormalView()
        bindPostInfo(info)
        controller.setData(info, replies, isHasMore, posts, isSilent)
        updateFooterState()

        // anchorBook, markReply, mid and openReply are one-shot: each is removed after use so
        // later reloads do not repeat the jump.
        if (params.getBoolean("anchorBook", false)) {
            scrollToPositionCentered(controller.headerCount)
            params.remove("anchorBook")
        }

        if (controller.hasMore()) {
            titleBar.setTitleVisible(true)
        }
        // In silent mode these params are left in place, so the next, non-silent call still
        // applies them.
        if (!isSilent) {
            if (params.getBoolean("markReply", false)) {
                scrollToPositionCentered(controller.postCount)
                params.remove("markReply")
            }
            val mid = params.getString("mid", null)
            if (!mid.isNullOrEmpty()) {
                val pos = controller.findPosition(mid)
                if (pos >= 0) {
                    scrollToPositionCentered(pos)
                }
                // mid is removed even when findPosition returns a negative index, so a missing
                // reply is not searched for again.
                params.remove("mid")
            }
            if (params.getBoolean("openReply", false)) {
                openReplyPanel(null, null, null, null, true)
                params.remove("openReply")
            }
        }
    }

    /**
     * Opens the comment input for the current post, optionally replying to mentionUser under
     * rootReply and pre-filled from quickComment. Nothing happens while no post is known.
     */
    fun openReplyPanel(srcView: ReplyItemView?, mentionUser: ReplyInfo?, rootReply: ReplyInfo?, quickComment: QuickCommentBean.QuickComment? = null, notQuickComment: Boolean = false) {
        val info = postInfo ?: return
        var callBack = object : CallBack {
            // height is the panel height. After 100 ms the list is padded and scrolled so the
            // source reply sits above the panel.
            override fun show(height: Int) {
                bottomToolBar.visibility = View.INVISIBLE
                srcView?.postDelayed({
                    // Example: list 1800 px, bar 120, reply bottom 1500 gives scroll 420; a 700 px
                    // panel pads 580 px and scrolls the list by 280 px.
                    val location = srcView.top + srcView.height
                    val scroll = feedList.height + bottomToolBar.height - location
                    feedList.setPadding(0, 0, 0, height - bottomToolBar.height)
                    feedList.recyclerView.smoothScrollBy(0, height - scroll)
                }, 100L)
            }

            // Undoes both the bar hiding and the bottom padding added in show.
            override fun hide() {
                bottomToolBar.visibility = View.VISIBLE
                feedList.setPadding(0, 0, 0, 0)
            }

            // On success the new reply is highlighted and both the post's and the root reply's
            // counts are incremented locally before listeners run.
            override fun onCommentPublishResult(isSuccess: Boolean, subjectId: String, rootMid: String?, newReply: ReplyInfo?, statPage: String?, hasQuickComment: Boolean, fromGuidance: Boolean, haveMentionUser: Boolean, emojiType: String) {
                if (isSuccess && newReply != null) {
                    newReply.setHighLight(true)
                    info.replyNum = info.replyNum + 1
                    rootReply?.let {
                        it.replyNum = it.replyNum + 1
                        it.addTopComments(newReply)
                    }
                    PostTrackUtils.trackCommentSuccess(info, hasQuickComment, haveMentionUser, statPage, 0, emojiType, null)
                }
                // Broadcast for success and failure alike, so listeners can dismiss loading state
                // either way.
                ObserverRegistry.broadcast(CommentChangeListener::class.java)
                    .onCommentPublished(isSuccess, info, rootReply, newReply)
            }
        }

        // Missing optional values are sent as empty strings rather than null.
        CommunityUtils.openCommentInput(
            mapOf(
                "type" to info.typeInt,
                "subjectId" to info.postId,
                "subType" to info.postType,
                "inputContent" to (quickComment?.text ?: ""),
                "mid" to (mentionUser?.mid ?: ""),
                "rootMid" to (mentionUser?.rootMid ?: ""),
                "inputHint" to (mentionUser?.nickname ?: ""),
                "fromGuidance" to notQuickComment,
                "statPage" to "page_post",
                "callback" to callBack,
                "rid" to (info.rid ?: "")
            )
        )
    }

    /**
     * Decides whether to show the empty view. Status 2 is never empty; 1 and 3 are empty unless
     * the viewer is the author; any other status, or no loaded post, counts as empty.
     */
    fun isEmptyState(): Boolean {
        val info = postRepo?.currentPost
        info?.let {
            return when (it.status) {
                2 -> false
                1 -> !it.isSelf
                3 -> !it.isSelf
                else -> true
            }
        }
        return true
    }

    /**
     * The account listener is registered only once; its handle is kept so that detach can dispose
     * it.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (accountDisposable == null) {
            accountDisposable = ServiceLocator.get(AccountManagerApi::class.java).registerUserChangeListener(this)
        }
        SkinHelper.registerSkinListener(context, this)
        ObserverRegistry.register(this)

        // The controller is reset on every attach, pairing with release on detach.
        controller.reset()
        updateSkin()
    }

    /**
     * Unregisters everything registered in onAttachedToWindow, then logs the close event.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        accountDisposable?.let {
            it.dispose()
            accountDisposable = null
        }
        SkinHelper.unregisterSkinListener(context, this)
        ObserverRegistry.unregister(this)
        controller.release()

        // Drafts for this post are removed on close, and has_draft reports whether any were
        // removed.
        val isRemoveDraft = DraftManager.getInstance().removeDraftsContaining(postInfo?.postId)
        postInfo?.let { post ->
            ServiceLocator.get(EventService::class.java).trackClick("page_post", "page_post", "page_post_close_clk",
                mapOf(
                    "post_id" to post.postId,
                    "has_draft" to if (isRemoveDraft) "1" else "0"
                )
            )
        }
    }

    /**
     * The footer color depends on whether the controller has an initial item count; the items then
     * re-render for the current skin.
     */
    override fun updateSkin() {
        footerView?.setBackgroundColor(context.resources.getColor(if (controller.initialCount > 0) R.color.CO8 else R.color.CO9))
        controller.refreshItems()
    }

    /**
     * One state view is shared by the list, the adapter and the comment sheet, and it is handed to
     * the bar in bindPostInfo.
     */
    fun setStateView(stateView: StateView?) {
        this.stateView = stateView
        feedList.setStateView(stateView)
        controller.setStateView(stateView)
        commentHelper.setStateView(stateView)
    }

    /**
     * The created footer becomes the list's loading footer and is recolored by updateSkin; the
     * creator itself is passed on to the sheet and the bar.
     */
    fun setFooterCreator(footerCreator: FooterCreator?) {
        this.footerCreator = footerCreator
        footerView = footerCreator?.run {
            create(context).also {
                feedList.setFooterLoadingView(it)
            }
        }
        commentHelper.setFooterCreator2(footerCreator)
        bottomToolBar.setFooterCreator(footerCreator)
    }

    fun setRefreshHeader(header: DecorateView) {
        feedList.setRefreshHeader(header)
    }

    /**
     * Passed straight to the repository as its silent-refresh flag.
     */
    fun setAnimationState(isAnimation: Boolean) {
        postRepo?.setSilentRefresh(isAnimation)
    }

    fun setEventCallback(callback: PostDetailCallback?) {
        this.eventCallback = callback
    }

    /**
     * Reloads only when the user id really changes, so repeated notices for the same user do no
     * work.
     */
    override fun onAccountChanged(
        oldAccountInfo: AccountManagerApi.UserIdProvider, newAccountInfo: AccountManagerApi.UserIdProvider
    ) {
        if (!TextUtils.equals(oldAccountInfo.userId, newAccountInfo.userId)) {
            postRepo?.reload()
            // The comment sheet reloads only while its sheetState is 3, the same value that
            // handleBackPressed treats as open.
            if (commentHelper.sheetState == 3) {
                commentHelper.reload()
            }
        }
    }

    /**
     * Returns true when the back press was consumed by hiding the comment sheet.
     */
    fun handleBackPressed(): Boolean {
        if (commentHelper.sheetState == 3) {
            commentHelper.hide()
            return true
        }
        return false
    }

    /**
     * Ends the visible period started by reportPostPageView and clears postReported so that
     * resumeExposure reports again.
     */
    fun pauseExposure() {
        postInfo?.let {
            ServiceLocator.get(EventService::class.java)
                .trackPageDisappear("page_post", hashCode().toString(), "page_post", null)
            postReported = false
        }
        // Only post items at least 10% visible are released, mirroring the refresh in
        // resumeExposure.
        for (element in feedList.recyclerView.children) {
            if (element is ExposePostItemView) {
                if (PostTrackUtils.isViewVisible(element, 0.1f)) {
                    element.releasePost()
                }
            }
        }
    }

    /**
     * Starts a new visible period and refreshes the post items that are at least 10% visible.
     */
    fun resumeExposure() {
        reportPostPageView()
        for (element in feedList.recyclerView.children) {
            if (element is ExposePostItemView) {
                if (PostTrackUtils.isViewVisible(element, 0.1f)) {
                    element.onRefresh()
                }
            }
        }
    }

    override fun onPostUpdate(info: PostInfo?, action: IPostAllActionWatcher.PostActionProvider, from: Int) {
        onPostAction(info, action)
    }

    /**
     * The action is evaluated against this page's post, not against info. Result 1 rebinds and
     * refreshes the list; 2 closes the window; other values do nothing.
     */
    override fun onPostAction(info: PostInfo?, action: IPostAllActionWatcher.PostActionProvider) {
        val select = postInfo ?: return

        when (action.getPostAction(select)) {
            1 -> {
                bindPostInfo(select)
                controller.refreshAll()
            }
            2 -> {
                eventCallback?.let {
                    NovelPostDetailWindow.dismiss((it as NovelPostDetailCallback).window)
                }
            }
        }
    }

    /**
     * Dismisses the loading dialog from the quick-comment path, then applies a new reply to this
     * page only if it belongs to the same post.
     */
    override fun onCommentPublished(isSuccess: Boolean, post: PostInfo, rootReply: ReplyInfo?, newReply: ReplyInfo?) {
        feedList.dismissLoadingDialog()
        if (isSuccess) {
            if (postInfo?.postId == post.postId && newReply != null) {
                // With no network post yet (only the cached pre-render), the page switches to the
                // latest sort, scrolled into view, and reloads rather than inserting.
                if (postRepo?.currentPost == null) {
                    changeSortType(1, false, true)
                    postRepo?.reload()
                    return
                }
                // The controller's post takes the count from the published post so that the header
                // and bar show the new total.
                controller.firstPost?.let {
                    it.replyNum = post.replyNum
                    bindPostInfo(it)
                }
                controller.insertReply(rootReply, newReply)
                // Only top-level replies move the list and reset reply paging. Nested replies are
                // inserted in place without scrolling.
                if (rootReply == null) {
                    // With a moreCount of 0 the page switches to the latest sort without tracking;
                    // otherwise it just jumps to the comment start.
                    if (controller.moreCount == 0) {
                        changeSortType(1, false, true)
                    } else {
                        feedList.recyclerView.scrollToPosition(controller.postCount)
                    }
                    postRepo?.setReplyPageIndex(0)
                }
            }
        }
    }

    /**
     * The default watcher handling runs first, then the reply is removed from the list.
     */
    override fun onReplyDeleted(post: PostInfo, parent: ReplyInfo?, deleteReply: ReplyInfo) {
        super<IPostAllActionWatcher>.onReplyDeleted(post, parent, deleteReply)
        controller.removeReply(parent, deleteReply)
    }

    fun getStateView(): StateView? {
        return stateView
    }

    /**
     * Entry point; must be called before the page can load. It reads navigation params, applies
     * mode flags and the optional cached pre-render, then creates the repository and starts the
     * first load.
     */
    fun setParams(params: DataMap) {
        this.params = params

        val postId: String = params.getString("postId", null)
        val query = params.getString("query", null)
        val mid = params.getString("mid", null)
        val from = params.getString("from", null)
        val landing = params.getBoolean("landing", false)
        val fromId = params.getInt("page_from", 0)

        // page_from 11 and 5 ignore any passed PostInfo, so those entries always start from the
        // loading view.
        val pinfo = when (fromId) {
            11, 5 -> null
            else -> (params.getObject("postInfo") as? PostInfo)?.clone()
        }

        // from may be JSON carrying a type. A parse failure is logged and leaves type null, so the
        // page is not treated as a search landing.
        var type: String? = null
        if (from != null) {
            try {
                type = JSONObject(from).optString("type", "")
            } catch (e: Exception) {
                LogManager.instance.logger().e("PostDetailPage", Log.getStackTraceString(e))
            }
        }

        controller.setData2(pinfo)

        // Landing mode comes from an explicit flag or a search origin, and it selects which config
        // key governs recommended posts.
        openForLanding = landing || (type == "search")
        loadRecoPost = if (openForLanding) {
            ConfigReader.getBoolean("isLoadRecoPostFromExternal", true)
        } else {
            ConfigReader.getBoolean("loadRecoPostInDetail", false)
        }
        // Folding replies requires recommended posts to be on; with loadRecoPost false, foldReply
        // is always false.
        foldReply = loadRecoPost && ConfigReader.getBoolean("postDetailFoldReply", false)

        // Only page_from 1 and 2 change header and footer visibility; other values keep the
        // controller defaults.
        if (fromId == 2) {
            controller.isHeaderVisible = false
            controller.isFooterVisible = true
        } else if (fromId == 1) {
            controller.isHeaderVisible = false
            controller.isFooterVisible = false
        }

        // Landing pages reserve entryOffset of bottom padding, with clipping off, so the last
        // items can scroll above the community entry.
        if (openForLanding) {
            feedList.recyclerView.run {
                clipToPadding = false
                setPadding(0, 0, 0, entryOffset)
            }
        }

        // Without a passed post, or with pre-rendering disabled, the loading view shows until the
        // repository answers.
        if (!ConfigReader.getBoolean("isPreRenderPostDetail", true) || pinfo == null) {
            feedList.showLoadingView()
        } else {
            // The cacheData flag makes onPageChange reload instead of paging while this cached
            // post is displayed.
            pinfo.putTmpParam("cacheData", true)
            showPostData(pinfo, null, false, null, true)
            feedList.exposeCurrentItems()
        }

        // A new repository is created on each call, and its listener routes every result back
        // through the controller and footer update.
        postRepo = PostDetailRepository(postId, from).apply {
            setSearchQuery(query)
            setNeedRecommend(openForLanding)
            setRecommendEnabled(loadRecoPost)
            setHighlightMid(mid)
            setListener(object : PostDetailRepoListener {
                override fun onStateResult(postInfo: PostInfo?, replies: List<ReplyInfo>?, isHasMore: Boolean, posts: List<PostInfo>?, isSilentRefresh: Boolean) {
                    // A null post shows the error view only when nothing is displayed yet;
                    // otherwise it ends a pull-to-refresh or clears the list data.
                    if (postInfo == null) {
                        if (controller.firstPost == null) {
                            feedList.showErrorView()
                        } else if (feedList.refreshLayout?.isRefreshing == true) {
                            feedList.refreshLayout?.finishRefresh()
                        } else {
                            controller.clearData()
                        }
                    } else {
                        feedList.refreshLayout?.finishRefresh()
                        if (isEmptyState()) {
                            feedList.showEmptyView()
                        } else {
                            showPostData(postInfo, replies, isHasMore, posts, false)
                        }
                    }

                    // Removing readMessage means the read report is sent only with the first state
                    // result.
                    val readMessage = params.remove("readMessage")
                    (readMessage as? JSONObject)?.let { json ->
                        val jMap = HashMap<String, String>()
                        // Every JSON value is flattened to a string param; the report is sent only
                        // while the network is connected.
                        val keys = json.keys()
                        while (keys.hasNext()) {
                            val key = keys.next()
                            val value = json.optString(key)
                            jMap[key] = value
                        }
                        val service = ServiceLocator.get(TrackerService::class.java)
                        if (service.isNetworkConnected) {
                            val url = NetInterfaceUtil.getAddressByPath("/jmessage/message/v2/openapi/action/read/report")
                            val requestFlag = NetworkConfig.requestFlag
                            val request = ApiRequest(url)
                            request.addParams(jMap)
                            request.enqueue(PostDetailRequestCallback())
                        }
                    }

                    feedList.exposeCurrentItems()
                }

                // Reply pages and post lists both refresh the footer source and re-run exposure
                // after the adapter changes.
                override fun onReplyResult(replies: List<ReplyInfo>?, isHasMore: Boolean) {
                    controller.updateReplies(replies, isHasMore)
                    updateFooterState()
                    feedList.exposeCurrentItems()
                }

                override fun onListResult(posts: List<PostInfo>?, isHasMore: Boolean) {
                    controller.setPosts(posts)
                    updateFooterState()
                    feedList.exposeCurrentItems()
                }
            })
        }.also {
            // The loading state is set before reload so that the adapter reflects the fold mode
            // while the first request is pending.
            controller.setLoading(foldReply)
            it.reload()
        }
    }

    /**
     * Refreshes exposed items that implement DetailWidgetListener; hidden items need no handling.
     */
    class ItemStateListener : ExposureListener {
        override fun onItemExposed(view: View, isHighExpose: Boolean, index: Int) {
            (view as? DetailWidgetListener)?.onRefresh()
        }

        override fun onItemHidden(view: View, isHighExpose: Boolean, index: Int) {
        }
    }

    /**
     * Slides the community entry up from entryOffset px below to its place; it is started from the
     * bar's exit callback.
     */
    private val communityEntryEnterAnimator = lazy(LazyThreadSafetyMode.NONE) {
        TranslateAnimation(
            Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
            Animation.ABSOLUTE, entryOffset.toFloat(), Animation.RELATIVE_TO_SELF, 0f
        ).apply {
            duration = 200
        }
    }

    /**
     * Slides the entry down by entryOffset px. Its end callback finishes the swap back to the
     * bottom bar.
     */
    private val communityEntryExitAnimator = lazy(LazyThreadSafetyMode.NONE) {
        TranslateAnimation(
            Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
            Animation.RELATIVE_TO_SELF, 0f, Animation.ABSOLUTE, entryOffset.toFloat()
        ).apply {
            duration = 200
            setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(p0: Animation?) {
                    communityEntry?.isVisible = true
                }

                // Skipped if the list scrolled back into the comments during the animation, which
                // leaves the entry showing.
                override fun onAnimationEnd(p0: Animation?) {
                    if (!showCommunityEntry) {
                        communityEntry?.isVisible = false
                        bottomToolBar.startAnimation(bottomBarEnterAnimator.value)
                    }
                }

                override fun onAnimationRepeat(p0: Animation?) {}
            })
        }
    }

    /**
     * 48 dp in pixels. Declared after the init block, so it is assigned after init runs; only the
     * lazy animators and setParams read it.
     */
    private val entryOffset = DensityUtils.dpToPx(context, 48f)
}
