/*
 * Shows a post detail page in a RecyclerView as three stacked segments: header items built from
 * the post, a reply section taken from the selected tab's ReplyListState, and footer items listing
 * related posts. Each public mutator updates the tab states or postList and then calls rebuild,
 * which regenerates only the segments it is asked for and concatenates them into displayItems. It
 * then dispatches either DiffUtil updates or a full refresh. An item's integer type selects a
 * factory in viewFactories, and binding passes the current post plus the item's data. As a
 * post-action watcher it also refreshes or drops related posts and copies reply like changes into
 * every tab.
 */
package com.norveza.platform.community.quark.post.detail.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.util.SparseArray
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.norveza.platform.community.quark.post.action.IPostAllActionWatcher
import com.norveza.platform.community.quark.post.bean.PostInfo
import com.norveza.platform.community.quark.post.bean.ReplyInfo
import com.norveza.platform.community.quark.post.detail.PostDetailCallback
import com.norveza.platform.community.quark.post.detail.ReplyListState
import com.norveza.platform.community.quark.post.post.widget.PostItemAttr
import com.norveza.platform.community.quark.topic.data.ActivityInfo
import com.norveza.platform.community.quark.utils.openImageGallery
import stateview.StateView

class PostDetailAdapter(context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), IPostAllActionWatcher {

    /**
     * Related posts for the footer; filled by setPostData and appendPosts, trimmed by
     * onPostAction.
     */
    private val postList = mutableListOf<PostInfo>()
    /**
     * Each segment list changes only when rebuild gets its flag; displayItems is header, then
     * replies, then footer, and adapter positions index into it.
     */
    private val headerItems = mutableListOf<ItemData>()
    private val replyItems = mutableListOf<ItemData>()
    private val footerItems = mutableListOf<ItemData>()
    private val displayItems = mutableListOf<ItemData>()

    /**
     * Sizes as last built, so the reply section starts at position headerCount and the footer at
     * headerCount + replyCount.
     */
    val footerCount get() = footerItems.size
    val headerCount get() = headerItems.size
    val replyCount get() = replyItems.size

    private val postItemAttr = PostItemAttr(context).apply {
        callback = PostLinkCallback(this@PostDetailAdapter)
    }

    var showInfoBar = true
    var showActions = true
    /**
     * When true, rebuild may cut the reply list to two entries and shows the footer even while
     * more replies remain.
     */
    var collapsedReplies = false // 是否折叠回复

    var actionListener: PostDetailCallback? = null
    var pageCallback: StateView? = null

    // 按标签分别保存回复，切换标签时重新生成列表
    val tabs: Map<Int, ReplyListState> = mapOf(
        0 to ReplyListState(),
        1 to ReplyListState(),
    )
    var selectedTab = 0
        private set

    /**
     * A non-null activityTips on the incoming post is cached, then the cached value is written
     * back, so a later post without tips keeps the earlier one.
     */
    var post: PostInfo? = null
        set(value) {
            field = value
            value?.activityTips?.let {
                activityInfo = it
            }
            field?.activityTips = activityInfo
        }

    /**
     * Copied from post.replyNum whenever the header is rebuilt; zero makes selectTab skip loading
     * and lets onReplyAdded insert a new reply directly.
     */
    private var postReplyNum = 0
    private var activityInfo: ActivityInfo? = null // 避免post改变，话题数据丢失的问题
    private var highlightReply: ReplyInfo? = null // 回复列表加载完成后需要高亮显示的新回复

    /**
     * A null post is ignored. Every tab is reset with the post, but the replies go only into the
     * selected tab; all three segments are then rebuilt with a full refresh.
     */
    fun setPostData(post: PostInfo?, replies: List<ReplyInfo>?, hasMore: Boolean, postList: List<PostInfo>?, isInit: Boolean) {
        if (post == null) return
        this.post = post
        tabs.values.forEach { it.reset(post) }
        fillTab(replies, hasMore)
        if (isInit) {
            // fillTab has just cleared the flag, so isInit sets it again on the selected tab.
            tabs[selectedTab]?.initialized = true
        }
        this.postList.clear()
        this.postList.addAll(postList.orEmpty())
        rebuild(commentHeader = true, replyListView = true, footerView = true, anime = false)
    }

    /**
     * Clears the selected tab's initialized flag and rebuilds only the reply section, animated.
     */
    fun clearLoading() {
        tabs[selectedTab]?.initialized = false
        rebuild(commentHeader = false, replyListView = true, footerView = false)
    }

    fun setReplies(replies: List<ReplyInfo>?, hasMore: Boolean) {
        // A reply saved by onReplyAdded is flagged if this page contains its mid; the pending
        // value is cleared either way.
        if (highlightReply != null) { // 新增评论需要添加高亮
            highlightReply?.let { reply ->
                val newest = replies?.firstOrNull { reply.mid == it.mid }
                newest?.isHighLight = true
            }
            highlightReply = null
        }
        val state = tabs[selectedTab] ?: return
        state.initialized = false
        state.showStatus = true

        // First page: even a null result rebuilds, so an empty tab gets its type 102 item.
        if (state.replies.isEmpty()) {
            if (replies != null) fillTab(replies, hasMore)
            rebuild(commentHeader = false, replyListView = true, footerView = true)
        } else if (replies == null) {
            state.showStatus = false
            notifyItemChanged(itemCount - 1)
        } else {
            state.addReplies(replies)
            state.hasMore = hasMore
            rebuild(commentHeader = false, replyListView = true, footerView = true)
        }
    }

    fun isSelfPost() = post?.let { PostItemFactory.canShowImages(it) } == true

    /**
     * @param replacedReply 替换的回复
     * @param newReply 新增的回复
     */
    fun onReplyAdded(replacedReply: ReplyInfo?, newReply: ReplyInfo) {
        val author = tabs[0]
        // Tab 0 is reset with the current post before the new reply goes to tab 1.
        if (replacedReply == null) author?.reset(post)
        newReply.isHighLight = true // 新增回复高亮显示
        val newReplyAdd: Boolean
        if (replacedReply == null) { // 新增评论插入到标签 1 的列表顶部
            selectedTab = 1
            // If the post has replies but tab 1 is not loaded yet, the reply is kept for
            // setReplies to highlight and a load is started; otherwise it goes to the top of tab
            // 1.
            if (postReplyNum != 0 && tabs[1]?.replies.isNullOrEmpty()) {
                highlightReply = newReply // 列表尚未加载，先保存新回复，加载完成后再高亮
                notifyTabReady()
                return
            } else {
                newReplyAdd = true
                tabs[1]?.replies?.add(0, newReply)
            }
        } else {
            newReplyAdd = false
            tabs.values.forEach {
                it.replies.filter { e -> e.mid == replacedReply.mid }.forEach { e ->
                    e.topComments = replacedReply.topComments // 用 replacedReply 的楼中楼回复和回复数更新列表中的同一条回复
                    e.replyNum = replacedReply.replyNum
                }
            }
        }
        rebuild(commentHeader = false, replyListView = true, footerView = newReplyAdd)
    }

    /**
     * A null list is ignored; only the footer is rebuilt.
     */
    fun appendPosts(posts: List<PostInfo>?) {
        if (posts == null) return
        postList.addAll(posts)
        rebuild(commentHeader = false, replyListView = false, footerView = true)
    }

    /**
     * In each tab the reply with deleteReply's mid is removed; when none matches, the parent's
     * reply count and nested comments are copied into the parent entry, and getOrNull absorbs an
     * index of -1.
     */
    fun removeReply(parent: ReplyInfo?, deleteReply: ReplyInfo) {
        tabs.values.forEach {
            val index = it.replies.indexOfFirst { r -> r.mid == deleteReply.mid }
            if (index >= 0) {
                it.replies.removeAt(index)
            } else {
                if (parent != null) {
                    val index2 = it.replies.indexOfFirst { r -> r.mid == parent.mid }
                    it.replies.getOrNull(index2)?.let { reply ->
                        reply.replyNum = parent.replyNum
                        reply.topComments = parent.topComments
                    }
                }
            }
        }
        rebuild(commentHeader = false, replyListView = true, footerView = false)
    }

    /**
     * Re-selecting the current tab does nothing. Position headerCount is the type 101 item that
     * opens the reply section, refreshed to show the selection. An empty tab starts a load; a
     * filled one is rebuilt without animation.
     */
    fun selectTab(index: Int) {
        if (selectedTab == index) return
        selectedTab = index
        notifyItemChanged(headerCount)
        if (postReplyNum == 0) return
        val state = tabs[index]
        if (state != null) {
            if (postReplyNum != 0 && state.replies.isEmpty()) {
                notifyTabReady()
            } else {
                rebuild(commentHeader = false, replyListView = true, footerView = true, anime = false)
            }
        }
    }

    /**
     * Marks the selected tab initialized, calls actionListener.onPageChange with that tab, and
     * rebuilds the reply section.
     */
    fun notifyTabReady() {
        tabs[selectedTab]?.initialized = true
        actionListener?.onPageChange(selectedTab)
        rebuild(commentHeader = false, replyListView = true, footerView = false)
    }

    @SuppressLint("NotifyDataSetChanged")
    fun rebuild(commentHeader: Boolean, replyListView: Boolean, footerView: Boolean, anime: Boolean = true) {
        if (commentHeader) {
            post?.let {
                postReplyNum = it.replyNum
                PostItemFactory.buildItems(headerItems, it, postItemAttr, showInfoBar, showActions)
            }
        }
        if (replyListView) {
            val currentTab = selectedTab
            val showFooter = collapsedReplies
            // The !! requires selectedTab to be a key of tabs, 0 or 1.
            val state = tabs[currentTab]!!
            replyItems.clear()
            replyItems.add(ItemData(101))
            if (state.replies.isEmpty()) {
                replyItems.add(ItemData(102))
            } else {
                // Truncation needs both collapsedReplies and lastResult true. For example, five
                // replies collapsed show two reply items and then type 106; without collapse all
                // five show, ending with 107.
                val show = if (!showFooter || state.lastResult != true) {
                    state.replies
                } else {
                    state.replies.take(2)
                }
                // The flag passed to a reply is true only when the previous reply added no 104 or
                // 105 items; the first reply gets false.
                var firstReply = false
                show.forEachIndexed { index, reply ->
                    replyItems.add(ItemData(103, ReplyItemData(reply, null, firstReply, index)))
                    var replySpacing = true
                    reply.thumbnailReplyComment?.forEach {
                        replyItems.add(ItemData(104, ReplyItemData(it, reply, false, 0)))
                        replySpacing = false
                    }
                    // Null counts are 0. For example, replyNum 3 with topCommentCount 3 adds the
                    // item because 3 > 2, and replyNum 2 with topCommentCount 1 adds it because 2
                    // > 1.
                    if ((reply.replyNum ?: 0) > 2 || (reply.replyNum ?: 0) >
                        (reply.topCommentCount ?: 0)) {
                        replyItems.add(ItemData(105, ReplyData(reply.replyNum, reply)))
                        replySpacing = false
                    }
                    firstReply = replySpacing
                }
                if (showFooter && state.replies.size > 2) {
                    replyItems.add(ItemData(106))
                } else {
                    replyItems.add(ItemData(107))
                }
            }
        }
        // The footer is cleared every time and gets related posts only when collapsed or when the
        // tab has no more pages: type 201 first, then one 202 item per post carrying its index.
        if (footerView) {
            val isCollapsed = collapsedReplies
            val state = tabs[selectedTab]!!
            val hasMore = state.hasMore
            footerItems.clear()
            if (isCollapsed || !hasMore) {
                if (postList.isNotEmpty()) {
                    footerItems.add(ItemData(201))
                    postList.withIndex().forEach {
                        footerItems.add(ItemData(202, TaggedValue(it.index, it.value)))
                    }
                }
            }
        }

        if (anime) {
            val newList = mutableListOf<ItemData>()
            newList.addAll(headerItems)
            newList.addAll(replyItems)
            newList.addAll(footerItems)
            // displayItems is replaced before dispatching, so item counts read during the updates
            // match the new list.
            val diffResult =
                DiffUtil.calculateDiff(ItemDiffCallback(displayItems, newList))
            displayItems.clear()
            displayItems.addAll(newList)
            diffResult.dispatchUpdatesTo(this)
        } else {
            displayItems.clear()
            displayItems.addAll(headerItems)
            displayItems.addAll(replyItems)
            displayItems.addAll(footerItems)
            notifyDataSetChanged()
        }
    }

    override fun getItemCount() = displayItems.size

    override fun getItemViewType(position: Int): Int {
        return displayItems[position].type
    }

    /**
     * Binding is skipped while post is null; every factory must return a PostDetailViewHolder for
     * this cast.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        post?.let {
            val begin = System.currentTimeMillis()
            (holder as PostDetailViewHolder).bind(it, displayItems[position].data)
            holder.reset()
        }
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
        val holder = viewHolder as PostDetailViewHolder
        // The SharedLock payload only resets the holder; any other payload falls back to a full
        // bind.
        if (payloads.contains(SharedLock.getLock())) {
            holder.reset()
        } else {
            super.onBindViewHolder(holder, position, payloads)
        }
    }

    /**
     * Maps each item type to a holder factory; every type produced by rebuild or by the header
     * builder needs an entry here.
     */
    private val viewFactories = SparseArray<(Context, PostDetailAdapter) -> PostDetailViewHolder>().apply {
        put(1, RejectItemFactory())
        put(2, UserHeaderViewHolder.Companion::create)
        put(3, BookScoreHolder.Companion::create)
        put(4, TopicViewHolder.Companion::create)
        put(5, TitleViewHolder.Companion::create)
        put(6, RichTextHolder.Companion::create)
        put(7, RichImageHolder.Companion::create)
        put(17, EmptyViewHolderCreator(EmptyViewHolder.Companion))
        put(8, CitedWorkItemHolder.Companion::create)
        put(9, ActivityItemHolder.Companion::create)
        put(10, CommunicationImageHolder.Companion::create)
        put(11, MultiImageViewHolder.Companion::create)
        put(12, BookItemHolder.Companion::create)
        put(13, CircleTitleItemHolder.Companion::create)
        put(14, RankItemHolder.Companion::create)
        put(15, TimeViewHolder.Companion::create)
        put(16, SpacerItemHolder.Companion::create)
        put(18, ImageGalleryHolder.Companion::create)
        put(19, ActivityTipsItemHolder.Companion::create)

        put(101, CommentHeaderHolder.Companion::create)
        put(103, ReplyHolder.Companion::create)
        put(104, ReplyViewHolder.Companion::create)
        put(102, EmptyTipViewFactory.Companion::create)
        put(105, MoreReplyViewHolder.Companion::create)
        put(106, FoldStateHolder.Companion::create)
        put(107, PlaceholderCreator())

        put(201, BackgroundItemHolder.Companion::create)
        put(202, ExposePostItemHolder.Companion::create)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val begin = System.currentTimeMillis()
        val result = viewFactories[viewType](parent.context, this)
        result.reset()
        return result
    }

    /**
     * Header items come first, so this index is also the adapter position; -1 when no type 12 item
     * exists.
     */
    fun findPostHeaderIndex() = headerItems.indexOfFirst { it.type == 12 }

    fun findReplyPosition(mid: String): Int {
        // Matches both top-level and nested reply items by mid, then offsets by headerCount to get
        // an adapter position.
        return replyItems.indexOfFirst { it.data is ReplyItemData && it.data.reply.mid == mid }.let {
            if (it >= 0) headerCount + it else -1
        }
    }

    fun findFooterIndex() = headerItems.indexOfFirst { it.type == 2 }

    fun showImagePreview(index: Int) {
        post?.let {
            openImageGallery(it.imgList, index, true, it, null, null)
        }
    }

    /**
     * Fills only the selected tab; lastResult records collapsedReplies at fill time, which rebuild
     * needs to be true before it truncates.
     */
    private fun fillTab(replies: List<ReplyInfo>?, hasMore: Boolean) {
        val item = tabs[selectedTab]
        if (item != null) {
            item.addReplies(replies)
            item.initialized = false
            item.hasMore = hasMore
            item.lastResult = collapsedReplies
        }
    }

    override fun onPostUpdate(info: PostInfo?, action: IPostAllActionWatcher.PostActionProvider, position: Int) = onPostAction(info, action)

    override fun onPostAction(info: PostInfo?, iterator: IPostAllActionWatcher.PostActionProvider) {
        // 推荐帖子位于头部和回复列表之后，再加上推荐标题项
        val startPosition = headerCount + replyCount + 1
        val removed = ArrayList<Int>()
        postList.forEachIndexed { index, item ->
            when (iterator.getPostAction(item)) {
                // Action 1 refreshes that post's row in place; action 2 queues it for removal.
                1 -> notifyItemChanged(index + startPosition)
                2 -> removed.add(index)
            }
        }
        // 倒序删除，避免前面的删除改变后面的下标
        removed.asReversed().forEach {
            postList.removeAt(it)
        }
        // The footer is rebuilt only when a post was removed.
        if (removed.isNotEmpty()) {
            rebuild(commentHeader = false, replyListView = false, footerView = true)
        }
    }

    override fun onCommentLikeChanged(commentId: String?, liked: Boolean, count: Long) {
        super.onCommentLikeChanged(commentId, liked, count)
        // Matching replies in every tab get the new like state and count, and posterLiked mirrors
        // it when the post is the viewer's own; nothing is notified here.
        tabs.forEach { entry ->
            entry.value.replies.forEach { reply ->
                if (reply.mid == commentId) {
                    reply.liked = if (liked) 1 else 0
                    reply.likeNum = count
                    if (post?.isSelf == true) {
                        reply.posterLiked = reply.liked
                    }
                }
            }
        }
    }
}
