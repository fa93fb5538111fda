/*
 * Picks one of two detail-page adapters once, at construction, from the userNewAdapter config
 * flag, and offers a single API over whichever was picked. Exactly one of postDetailAdapter and
 * legacyAdapter is non-null for the object's whole life, so each member either branches on
 * postDetailAdapter or calls both through safe calls, and only the live adapter acts. The
 * RecyclerView should be given adapter, which is the new adapter itself or the legacy adapter's
 * concatAdapter. The listener and the two visibility properties store the value they are given, so
 * it can be read back even though the adapters receive it under other names.
 */
package com.norveza.platform.community.quark.post.detail

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import com.norveza.platform.community.quark.post.bean.PostInfo
import com.norveza.platform.community.quark.post.bean.ReplyInfo
import com.norveza.platform.community.quark.post.detail.adapter.PostDetailAdapter
import com.norveza.platform.community.quark.post.detail.adapter.SharedLock
import app.config3.ConfigReader
import stateview.StateView
import locator.ServiceLocator

/**
 * 帖子详情适配器代理
 * 根据配置 userNewAdapter 选择适配器：
 * - true (默认): PostDetailAdapter
 * - false: PostDetailAdapter2
 */
class PostDetailProxyAdapter(context: Context) {
    /**
     * Non-null only when userNewAdapter is true; legacyAdapter is then null, and the reverse holds
     * otherwise.
     */
    private val postDetailAdapter: PostDetailAdapter?
    private val legacyAdapter: PostDetailAdapter2?

    private val pageAdapter: RecyclerView.Adapter<out RecyclerView.ViewHolder>
    /**
     * Uses the new adapter's findFooterIndex or the legacy mainPostCount; the !! holds because
     * init sets legacyAdapter whenever postDetailAdapter is null.
     */
    val headerCount: Int
        get() {
            return if (postDetailAdapter != null) {
                postDetailAdapter.findFooterIndex()
            } else {
                legacyAdapter!!.mainPostCount()
            }
        }

    val footerCount: Int
        get() {
            return if (postDetailAdapter != null) {
                postDetailAdapter.headerCount
            } else {
                legacyAdapter!!.headerItemCount()
            }
        }

    /**
     * Null when the active adapter has no post: if the new adapter exists but its post is null,
     * the legacy branch also gives null, because legacyAdapter is then null.
     */
    val firstPost: PostInfo?
        get() {
            return postDetailAdapter?.post ?: legacyAdapter?.getHighlightPost()
        }

    val replyStart: Int
        get() {
            return postDetailAdapter?.footerCount ?: legacyAdapter!!.footerCount()
        }

    val moreCount: Int
        get() {
            return postDetailAdapter?.replyCount ?: legacyAdapter!!.replyCount()
        }

    /**
     * For the new adapter the total is headerCount plus replyCount, so 4 header rows and 20
     * replies give 24; the legacy adapter reports its own totalItemCount.
     */
    val totalCount: Int
        get() =
            postDetailAdapter?.let {
                it.headerCount + it.replyCount
            } ?: legacyAdapter!!.totalItemCount

    val postCount: Int
        get() = postDetailAdapter?.headerCount ?: legacyAdapter!!.mainItemCount

    /**
     * The flag is read only here, so a later config change does not switch adapters for an
     * existing proxy.
     */
    init {
        if (ConfigReader.getBoolean("userNewAdapter", true)) {
            // 默认使用 PostDetailAdapter
            postDetailAdapter = PostDetailAdapter(context)
            legacyAdapter = null
        } else {
            // 配置为 false 时使用 PostDetailAdapter2
            postDetailAdapter = null
            legacyAdapter = PostDetailAdapter2(context)
        }
        // The throw is reached only if the legacy concatAdapter is null; after this point the
        // RecyclerView adapter is fixed.
        pageAdapter = if (postDetailAdapter != null) postDetailAdapter
        else legacyAdapter?.concatAdapter ?: throw NullPointerException()
    }

    val itemCountFromHeader: Int
        get() {
            return if (postDetailAdapter != null) {
                postDetailAdapter.findPostHeaderIndex()
            } else {
                legacyAdapter!!.postCount()
            }
        }

    // 仅在创建时取值一次
    val initialCount: Int =
        postDetailAdapter?.selectedTab ?: legacyAdapter?.replyStartPosition ?: 0

    fun findPosition(mid: String): Int {
        return postDetailAdapter?.findReplyPosition(mid) ?: legacyAdapter!!.findReplyPosition(mid)
    }

    /**
     * On the new adapter only the comment header is rebuilt, and the reply list and footer are
     * left as they are.
     */
    fun refreshAll() {
        if (postDetailAdapter != null) {
            postDetailAdapter.rebuild(commentHeader = true, replyListView = false, footerView = false)
        } else {
            legacyAdapter!!.refreshHeader()
        }
    }

    /**
     * Safe calls mean only the active adapter receives the list; a null list and the hasMore flag
     * are passed on unchanged.
     */
    fun updateReplies(list: List<ReplyInfo>?, hasMore: Boolean) {
        postDetailAdapter?.setReplies(list, hasMore)
        legacyAdapter?.setReplyList(list, hasMore)
    }

    fun insertReply(replyTo: ReplyInfo?, newReply: ReplyInfo) {
        postDetailAdapter?.onReplyAdded(replyTo, newReply)
        legacyAdapter?.addReply(replyTo, newReply)
    }

    fun hasMore(): Boolean {
        return postDetailAdapter?.isSelfPost() ?: legacyAdapter!!.isMainPostVisible
    }

    fun setData(
        post: PostInfo?,
        hot: List<ReplyInfo>?,
        hasMoreHot: Boolean,
        recommend: List<PostInfo>?,
        hasMoreRec: Boolean
    ) {
        postDetailAdapter?.setPostData(post, hot, hasMoreHot, recommend, hasMoreRec)
        legacyAdapter?.setPostData(post, hot, hasMoreHot, recommend, hasMoreRec)
    }

    fun clearData() {
        postDetailAdapter?.clearLoading()
        legacyAdapter?.clearReplyList()
    }

    fun removeReply(replyTo: ReplyInfo?, deleteReply: ReplyInfo) {
        postDetailAdapter?.removeReply(replyTo, deleteReply)
        legacyAdapter?.removeReply(replyTo, deleteReply)
    }

    fun setPosts(posts: List<PostInfo>?) {
        postDetailAdapter?.appendPosts(posts)
        legacyAdapter?.setRecommendList(posts)
    }

    val adapter: RecyclerView.Adapter<out RecyclerView.ViewHolder>
        get() = pageAdapter

    /**
     * The new adapter gets a change notice over every item from 0 to itemCount, with
     * SharedLock.getLock() as the payload.
     */
    fun refreshItems() {
        if (postDetailAdapter != null) {
            postDetailAdapter.notifyItemRangeChanged(
                0,
                postDetailAdapter.itemCount,
                SharedLock.getLock()
            )
        } else {
            legacyAdapter!!.refreshPostPayload()
        }
    }

    /** Reads back the last listener set. */
    var listener: PostDetailCallback? = null
        set(value) {
            // Stores the value first so the getter returns it, then forwards it as actionListener
            // or through the legacy setReplySort.
            field = value
            postDetailAdapter?.actionListener = value
            legacyAdapter?.setReplySort(value)
        }

    fun setLoading(loading: Boolean) {
        postDetailAdapter?.collapsedReplies = loading
        legacyAdapter?.setLoadingState(loading)
    }

    fun setData2(post: PostInfo?) {
        postDetailAdapter?.post = post
        legacyAdapter?.updatePost(post)
    }

    /** Reads back the last value set; true until the page sets it. */
    var isHeaderVisible: Boolean = true
        set(visible) {
            field = visible
            postDetailAdapter?.showActions = visible
            legacyAdapter?.setPostSelected(visible)
        }

    /** Reads back the last value set; true until the page sets it. */
    var isFooterVisible: Boolean = true
        set(visible) {
            field = visible
            postDetailAdapter?.showInfoBar = visible
            legacyAdapter?.setPostExpanded(visible)
        }

    fun setPostPosition(position: Int) {
        postDetailAdapter?.selectTab(position)
        legacyAdapter?.highlightReply(position)
    }

    fun setStateView(stateView: StateView?) {
        postDetailAdapter?.pageCallback = stateView
        legacyAdapter?.setReplyCallback(stateView)
    }

    /**
     * Registers the new adapter with ServiceLocator or has the legacy one register its listeners;
     * reset undoes each, so the two should be called in pairs.
     */
    fun release() {
        if (postDetailAdapter != null) {
            ServiceLocator.register(postDetailAdapter)
        } else {
            legacyAdapter!!.registerListeners()
        }
    }

    fun reset() {
        if (postDetailAdapter != null) {
            ServiceLocator.unregister(postDetailAdapter)
        } else {
            legacyAdapter!!.unregisterListeners()
        }
    }
}
