/*
 * Turns a post's replies into the flat row list of a RecyclerView that has two reply tabs, each
 * keeping its own ReplyListState in tabStates. Data changes (setPostData, insertReply,
 * removeReply, onRepliesLoaded, clearLoading, requestMoreReplies) edit those states and then call
 * refreshItems, which rebuilds the rows through buildItemList and diffs them against the rows
 * already shown. Each row is a ListItem whose type selects a factory in holderCreators, so
 * buildItemList and onCreateViewHolder must agree on the type numbers 1 to 7. Whenever the current
 * tab has a state, row 0 is the tab bar. requestMoreReplies asks tabListener for a tab's replies,
 * and onRepliesLoaded merges a loaded page into the current tab.
 */
package com.norveza.platform.community.quark.post.detail

import android.content.Context
import android.util.SparseArray
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.bririlin.browser.R
import com.norveza.platform.community.quark.post.bean.PostInfo
import com.norveza.platform.community.quark.post.bean.ReplyInfo
import com.norveza.platform.community.quark.post.detail.widget.CommentHeaderView
import com.norveza.platform.community.quark.post.detail.widget.MoreReplyEntryView
import com.norveza.platform.community.quark.post.detail.widget.ReplyStateView
import com.norveza.platform.community.quark.post.reply.ReplyItemView
import com.norveza.platform.community.quark.post.skeleton.FoldStateView
import com.norveza.platform.community.quark.post.widget.PraiseStateListener
import com.norveza.platform.framework.util.DensityUtils
import com.norveza.platform.framework.util.DpUtils
import stateview.StateView
import teldetro.ViewInflater

/**
 * Also implements PraiseStateListener, so like changes from elsewhere are written into the cached
 * replies of both tabs.
 */
class ReplyListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>(), PraiseStateListener {

    /**
     * Only setPostData assigns this. buildItemList reads replyNum from it, and onBindViewHolder
     * binds nothing while it is null.
     */
    var postInfo: PostInfo? = null
        private set
    /**
     * When this is true and the tab's lastResult is true, buildItemList shows only the first two
     * replies and adds a fold row if the tab holds more than two.
     */
    var foldEnabled = false

    /** 各 Tab 的回复列表状态，key 为 Tab 下标 */
    val tabStates = mapOf(
        0 to ReplyListState(),
        1 to ReplyListState()
    )
    /**
     * Holds a reply posted while the post already had replies but tab 1 had none loaded. It is
     * kept until onRepliesLoaded finds a loaded reply with the same mid and highlights that one.
     */
    private var pendingReply: ReplyInfo? = null
    /**
     * The rows currently reported to the RecyclerView. They are replaced only in refreshItems and
     * in the currentTab setter, which keeps positions in step with the notify calls.
     */
    private val items = mutableListOf<ListItem>()
    /**
     * A copy of postInfo.replyNum taken on every buildItemList, so it reflects the last rebuild
     * rather than any later change to postInfo.
     */
    private var replyCount = 0

    /** 回复为空时状态项使用的状态视图 */
    var stateCallback: StateView? = null

    /** 加载当前 Tab 回复的回调 */
    var tabListener: PostDetailCallback? = null

    /** 当前 Tab (可设置) */
    var currentTab = 0
        set(value) {
            // Setting the same tab does nothing. Otherwise row 0 is redrawn so the tab bar shows
            // the new choice.
            if (field == value) return
            field = value
            notifyItemChanged(0)  // 刷新顶部 Tab 栏
            // With replyCount 0 there is nothing to load or rebuild. A tab with no cached replies
            // triggers a load; otherwise its rows are rebuilt wholesale with notifyDataSetChanged
            // instead of a diff. A tab index with no entry in tabStates skips both branches.
            if (replyCount == 0) return
            tabStates[value]?.apply {
                if (replies.isEmpty() && replyCount != 0) {
                    requestMoreReplies()
                } else {
                    items.clear()
                    items.addAll(buildItemList())
                    notifyDataSetChanged()
                }
            }
        }

    /**
     * Factories keyed by view type. onCreateViewHolder looks these up directly, so the keys must
     * match the type numbers that buildItemList writes into each ListItem.
     */
    private val holderCreators =
        SparseArray<((Context, ReplyListAdapter) -> PostViewHolder)>().apply {
            // Tab 切换栏
            put(1) { context, adapter ->
                CommentHeaderView(context).apply {
                    onSortClickListener = CommentHeaderViewHolderCreatorLambda(adapter)
                }.let { CommentHeaderHolder(it, adapter) }
            }
            // 普通回复
            put(3) { context, adapter ->
                (ViewInflater.inflate(
                    context,
                    layoutId = R.layout.preload_reply_item
                ) as ReplyItemView).apply {
                    setLeftPadding(DensityUtils.dip2px(context, 20f))
                    setShowImage(true)
                    setStatPage("page_post")
                    putStat("position_type", "comment_list")
                    setShowRank(true)
                    setShowDeco(true)
                    setPosterLikedActionName("page_post_comment_list_owner_like_tag_expose")
                    setOnEventListener(ReplyItemListener(adapter))
                    setBgColorRes(R.color.CO9)
                }.let { ReplyHolder(it, adapter) }
            }
            // 状态提示
            put(2) { context, adapter ->
                ReplyStateView(context).apply {
                    // Precondition: stateCallback must be set before the first type 2 row is
                    // created, because the non-null assertion throws otherwise.
                    setStateView(adapter.stateCallback!!)
                    setOnStateViewCallback(ReplyRetryListener(adapter, context))
                    onReplyButtonClickListener = ReplyEmptyClickListener(adapter, context)
                    layoutParams = ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        DensityUtils.dip2px(context, 236f)
                    )
                }.let { ReplyStateViewHolder(it, adapter) }
            }
            // 楼中楼回复
            put(4) { context, adapter ->
                (ViewInflater.inflate(
                    context,
                    layoutId = R.layout.preload_reply_item
                ) as ReplyItemView).apply {
                    // Sub-reply rows are indented further than top-level rows (58dp against 20dp)
                    // and use a smaller avatar.
                    setLeftPadding(DensityUtils.dip2px(context, 58f))
                    setShowImage(true)
                    setSubReply(true)
                    setShowTopLine(false)
                    setBgColorRes(R.color.CO9)
                    (avatarImageView.layoutParams as ViewGroup.MarginLayoutParams).topMargin =
                        DpUtils.dpToPx(4f)
                    avatarImageView.setViewSizes(
                        DpUtils.dpToPx(36),
                        DpUtils.dpToPx(26)
                    )
                    contentView.apply {
                        val marginParams =
                            layoutParams as ViewGroup.MarginLayoutParams
                        marginParams.topMargin = DpUtils.dpToPx(4f)
                    }
                    setStatPage("page_post")
                    putStat("position_type", "comment_list")
                    setPosterLikedActionName("page_post_comment_list_owner_like_tag_expose")
                    setOnEventListener(ReplyItemForwarder(adapter))
                }.let { SubReplyViewHolder(it, adapter) }
            }
            // 更多回复入口
            put(5) { context, adapter ->
                MoreReplyEntryView(context).apply {
                    openDetail = MoreEntryViewHolderCreatorLambda(adapter)
                }.let { MoreEntryViewHolder(it, adapter) }
            }
            // 回复折叠按钮
            put(6) { context, adapter ->
                FoldStateView(context).apply {
                    layoutParams = ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        DensityUtils.dip2px(context, 44f)
                    )
                    setOnClickListener(FoldClickListener(this, context, adapter))
                }.let { ReplyFoldHolder(it, adapter) }
            }
            // 底部垂直空白
            put(7) { context, adapter ->
                View(context).apply {
                    layoutParams = ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        DensityUtils.dip2px(context, 20f)
                    )
                }.let { GenericViewHolder(it) }
            }

        }

    /**
     * Appends to the current tab's replies rather than replacing them, so callers reset the state
     * first when they want a fresh list. lastResult records foldEnabled at load time, and
     * buildItemList truncates only when both are true.
     */
    private fun updateCurrentTab(replies: List<ReplyInfo>?, hasMore: Boolean) {
        tabStates[currentTab]?.apply {
            this.addReplies(replies)
            this.initialized = false
            this.hasMore = hasMore
            this.lastResult = this@ReplyListAdapter.foldEnabled
        }
    }

    private fun buildItemList(): MutableList<ListItem> {
        replyCount = postInfo?.replyNum ?: 0
        val itemList = mutableListOf<ListItem>()
        tabStates[currentTab]?.let { state ->
            // Tab 栏作为第一个item
            itemList.add(ListItem(1))

            // An empty tab yields exactly two rows: the tab bar and the status row.
            if (state.replies.isEmpty()) {
                // 未拿到回复时，直接渲染列表提示
                itemList.add(ListItem(2))
            } else {
                // 添加回复列表
                val replies = if (foldEnabled && state.lastResult == true) {
                    state.replies.take(2)
                } else {
                    state.replies
                }
                // Each reply row's expanded flag carries showDivider from the previous reply. It
                // is false for the first reply and after a sub-reply or more-entry row, and true
                // after a reply that adds neither. Example: if reply A adds no extra rows, B gets
                // true; if A had one sub-reply, B gets false.
                var showDivider = false
                replies.forEachIndexed { index, reply ->
                    itemList.add(
                        ListItem(
                            3,
                            ReplyRowData(reply = reply, childReply = null, expanded = showDivider, index = index)
                        )
                    )

                    // 增加缩略楼中楼回复
                    val subReplies = reply.thumbnailReplyComment
                    // A non-null but empty list adds no rows and ends with showDivider true, the
                    // same as null.
                    if (subReplies != null) {
                        showDivider = true
                        subReplies.forEach { subReply ->
                            itemList.add(ListItem(
                                4,
                                ReplyRowData(
                                    reply = subReply,
                                    childReply = reply,
                                    expanded = false,
                                    index = 0
                                )
                            ))
                            showDivider = false
                        }
                    } else {
                        showDivider = true
                    }

                    // 更多楼中楼回复入口
                    if (reply.replyNum > 2 || reply.replyNum > reply.topCommentCount) {
                        // The entry appears when replyNum exceeds 2 or exceeds topCommentCount.
                        // For example, replyNum 3 always qualifies, and replyNum 2 with
                        // topCommentCount 1 also qualifies.
                        itemList.add(ListItem(5, IndexedReply(reply.replyNum, reply)))
                        showDivider = false
                    }
                }

                // 折叠标签
                if (foldEnabled && state.replies.size > 2) {
                    // The fold test counts all of the tab's replies, not just the two shown, so a
                    // folded tab of three replies still gets a fold row. Otherwise a 20dp spacer
                    // ends the list.
                    itemList.add(ListItem(6))
                } else {
                    // 底部间隙
                    itemList.add(ListItem(7))
                }

            }
        }
        return itemList
    }

    /**
     * A null replyTarget means a top-level reply: tab 0 is reset from postInfo and the new reply
     * goes to the head of tab 1. A non-null target means a sub-reply: every copy of the target in
     * either tab takes its new topComments and replyNum.
     */
    fun insertReply(replyTarget: ReplyInfo?, newReply: ReplyInfo) {
        val states = tabStates
        if (replyTarget == null) {
            states[0]?.reset(postInfo)
        }
        newReply.setHighLight(true)
        if (replyTarget != null) {
            states.values.forEach { state ->
                state.replies.filter { it.mid == replyTarget.mid }.forEach {
                    it.topComments = replyTarget.topComments
                    it.replyNum = replyTarget.replyNum
                }
            }
        } else {
            // When the post already had replies but tab 1 has none loaded, the reply is not
            // inserted. It is parked in pendingReply, and the method returns without a refresh.
            if (replyCount != 0 &&
                states[1]?.replies.run { this.isNullOrEmpty() }
            ) {
                pendingReply = newReply
                return
            }
            states[1]?.replies?.add(0, newReply)
        }
        refreshItems()
    }

    /**
     * All tabs are reset before the first page goes into the current tab, so earlier replies are
     * dropped. isLazyInit marks the current tab initialized again after updateCurrentTab has
     * cleared the flag.
     */
    fun setPostData(
        post: PostInfo?,
        replies: List<ReplyInfo>?,
        hasMore: Boolean,
        isLazyInit: Boolean
    ) {
        this.postInfo = post
        tabStates.values.forEach {
            it.reset(postInfo)
        }
        updateCurrentTab(replies, hasMore)
        if (isLazyInit) tabStates[currentTab]?.initialized = true
        refreshItems()
    }

    /**
     * In each tab only the first top-level reply with deleteReply's mid is removed. If none
     * matches, the parent matching targetReply takes its new replyNum and topComments instead.
     * thumbnailReplyComment is not edited here.
     */
    fun removeReply(targetReply: ReplyInfo?, deleteReply: ReplyInfo) {
        tabStates.values.forEach { state ->
            state.replies.apply {
                val index = indexOfFirst { it.mid == deleteReply.mid }
                if (index >= 0) {
                    removeAt(index)  // 楼层回复
                } else if (targetReply != null) {
                    this.getOrNull(indexOfFirst { it.mid == targetReply.mid })?.apply {
                        this.replyNum = targetReply.replyNum
                        this.topComments = targetReply.topComments
                    }
                }
            }
        }
        refreshItems()
    }

    /**
     * Marks the current tab initialized, passes the tab index to tabListener and rebuilds the rows
     * at once.
     */
    fun requestMoreReplies() {
        tabStates[currentTab]?.initialized = true
        tabListener?.onPageChange(currentTab)
        refreshItems()
    }

    /**
     * The diff is computed against the old items before they are replaced, and it is dispatched
     * only after items holds the new list. This way the counts the RecyclerView reads during
     * dispatch match the new rows.
     */
    fun refreshItems() {
        val newList = buildItemList()
        val result = DiffUtil.calculateDiff(ItemDiffCallback(items, newList))
        items.clear()
        items.addAll(newList)
        result.dispatchUpdatesTo(this)
    }

    /**
     * Updates the like state of every cached reply in either tab whose mid equals id. On the
     * poster's own post, posterLiked follows liked. No notify is sent, so bound views pick up the
     * values on their next bind.
     */
    override fun onPraiseUpdated(id: String?, praise: Boolean, count: Long) {
        val isTarget: (ReplyInfo) -> Boolean = { it.mid == id }
        val update: (ReplyInfo) -> Unit = {
            it.liked = if (praise) 1 else 0
            it.likeNum = count
            if (postInfo?.isSelf == true) it.posterLiked = it.liked
        }
        tabStates.values.forEach { state ->
            state.replies.forEach {
                if (isTarget(it)) update(it)
            }
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemViewType(position: Int): Int {
        return items[position].type
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val itemHolder = holder as PostViewHolder
        postInfo?.let { itemHolder.bind(it, items[position].data) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return holderCreators.get(viewType)(parent.context, this)
    }

    /**
     * Matches both top-level and sub-reply rows, since both carry ReplyRowData. Returns the first
     * match, or -1 if there is none.
     */
    internal fun findReplyPosition(mid: String): Int {
        items.forEachIndexed { index, listItem ->
            listItem.data.let {
                if (it is ReplyRowData && it.reply.mid == mid) {
                    return index
                }
            }
        }
        return -1
    }

    /**
     * The pending reply is matched against the loaded page by mid first, then cleared whether or
     * not it was found. Afterwards the loading flag is cleared and showStatus is set.
     */
    internal fun onRepliesLoaded(replies: List<ReplyInfo>?, hasMore: Boolean) {
        pendingReply?.let { pendingPostReply ->
            replies?.firstOrNull { it.mid == pendingPostReply.mid }
                ?.setHighLight(true)
            pendingReply = null
        }
        val currentState = tabStates[currentTab] ?: return
        currentState.initialized = false
        currentState.showStatus = true
        // An empty tab takes the page as its first content. A null page still rebuilds the rows.
        if (currentState.replies.isEmpty()) {
            replies?.let { updateCurrentTab(replies, hasMore) }
            refreshItems()
        } else {
            // A null page for a tab that already has replies sets showStatus false and redraws
            // only the last row, leaving the rest of the list unchanged.
            if (replies == null) {
                currentState.showStatus = false
                notifyItemChanged(itemCount - 1)
            } else {
                currentState.addReplies(replies)
                currentState.hasMore = hasMore
                refreshItems()
            }
        }
    }

    /**
     * Clears the current tab's initialized flag and rebuilds the rows.
     */
    fun clearLoading() {
        tabStates[currentTab]?.initialized = false
        refreshItems()
    }

}
