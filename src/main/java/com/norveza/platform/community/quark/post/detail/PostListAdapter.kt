/*
 * Shows posts under one header row: position 0 is an image header in a coloured container, and
 * each later position binds the post at position minus one into an ExposePostItemView. Rows exist
 * only while there are posts and the list is not hidden; setHeaderHidden changes that only after
 * setHeaderEnabled(true). As a post action watcher, it drops posts whose action is 2 and refreshes
 * everything on action 1.
 */
package com.norveza.platform.community.quark.post.detail

import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bririlin.browser.R
import com.norveza.platform.community.quark.post.action.IPostAllActionWatcher
import com.norveza.platform.community.quark.post.bean.PostInfo
import com.norveza.platform.community.quark.post.post.PostItemState
import com.norveza.platform.community.quark.post.skeleton.ExposePostItemView
import com.norveza.platform.framework.util.DpUtils
import com.norveza.platform.skin.SkinHelper
import app.skin.attr.SkinAttrValue

/**
 * 帖子列表适配器
 */
class PostListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>(), IPostAllActionWatcher {
    /**
     * Holds only posts; adapter positions are one higher because row 0 is the header.
     */
    private val items = mutableListOf<PostInfo>()

    private var headerEnabled = false
    /**
     * When true, the adapter reports no rows at all, header included, while items keeps its
     * contents.
     */
    private var headerHidden = false
    /**
     * Read only for its postId, which is sent as parent_post_id in each row's extra params.
     */
    private var parentPost: PostInfo? = null

    override fun getItemCount(): Int {
        if (headerHidden) {
            return 0
        }
        // The header appears only together with posts: 3 posts give 4 rows, and none give 0.
        return if (items.isNotEmpty()) items.size + 1 else 0
    }

    override fun getItemViewType(position: Int): Int {
        if (position == 0) {
            return HEADER_TYPE
        }
        return ITEM_TYPE
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == HEADER_TYPE) {
            val context = parent.context
            val headerView = ImageView(context).apply {
                setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_post_like_title))
                adjustViewBounds = true
                // The image is 20dp tall and sits 20dp below the top of a 48dp container, centred
                // horizontally.
                val headerHeightPx = DpUtils.dpToPx(HEADER_HEIGHT_DP.toFloat())
                layoutParams = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    headerHeightPx
                ).apply {
                    gravity = Gravity.CENTER_HORIZONTAL
                    topMargin = DpUtils.dpToPx(HEADER_TOP_MARGIN_DP.toFloat())
                }
            }
            val headerContainer = FrameLayout(context).apply {
                setBackgroundColor(ContextCompat.getColor(context, R.color.CO8))
                val containerHeightPx = DpUtils.dpToPx(HEADER_CONTAINER_HEIGHT_DP.toFloat())
                layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    containerHeightPx
                )
                addView(headerView)
                val backgroundAttr = SkinAttrValue(ATTR_BACKGROUND, R.color.CO8)
                SkinHelper.getSkinContext(this.context).getSkinManager().applySkin(this, backgroundAttr)
            }
            return object : RecyclerView.ViewHolder(headerContainer) {}
        }

        val postView = ExposePostItemView(parent.context).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
            )
        }
        return object : RecyclerView.ViewHolder(postView) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Row 0 is the header, which needs no binding.
        if (position <= 0) {
            return
        }
        val postIndex = position - 1

        val postView = holder.itemView as ExposePostItemView
        val postInfo = items[postIndex]
        // pos is the post's index, not the adapter position, so position 3 sends "2";
        // parent_post_id is empty when there is no parent.
        val customMap = mapOf("page_name" to "page_post", "parent_post_id" to (parentPost?.postId ?: ""), "pos" to postIndex.toString())
        val state = PostItemState(postInfo).apply {
            extraParams = customMap
        }
        postView.postItemView.setPostItemState(state)
    }

    fun appendPosts(posts: List<PostInfo>?) {
        val list = posts ?: return
        // Both counts come from itemCount, so the header is included: appending 3 posts to an
        // empty list inserts positions 0 to 3. While hidden, both counts are 0 and an empty range
        // is reported.
        val oldCount = itemCount
        items.addAll(list)
        val endCount = itemCount
        notifyItemRangeInserted(oldCount, endCount - oldCount)
    }

    /**
     * 设置是否允许切换列表的隐藏状态
     */
    fun setHeaderEnabled(enabled: Boolean) {
        headerEnabled = enabled
    }

    override fun onPostUpdate(postInfo: PostInfo?, iterator: IPostAllActionWatcher.PostActionProvider, index: Int) {
        onPostAction(postInfo, iterator)
    }

    override fun onPostAction(postInfo: PostInfo?, iterator: IPostAllActionWatcher.PostActionProvider) {
        val removeIndices = mutableListOf<Int>()
        items.forEachIndexed { index, info ->
            // 2：移除该帖子；1：整体刷新
            when (iterator.getPostAction(info)) {
                2 -> {
                    // Adding at the front keeps positions in descending order, so removing later
                    // posts first leaves earlier positions valid; index + 1 is the adapter
                    // position.
                    removeIndices.add(0, index + 1)
                }

                1 -> {
                    // Runs once for each post with action 1, not once per call.
                    notifyDataSetChanged()
                }
            }
        }

        removeIndices.forEach {
            items.removeAt(it - 1)
            // While hidden, no rows are on screen, so only the list changes.
            if (!headerHidden) {
                notifyItemRemoved(it)
                // Removing the last post also removes the header row, matching getItemCount
                // returning 0.
                if (items.isEmpty()) {
                    notifyItemRemoved(0)
                }
            }
        }
    }

    fun setHeaderHidden(hidden: Boolean) {
        // Ignored until setHeaderEnabled(true) has been called, and also when the state is
        // unchanged.
        if (!headerEnabled || headerHidden == hidden) {
            return
        }
        headerHidden = hidden
        val childCount = items.size
        if (childCount > 0) {
            if (hidden) {
                // All rows go or come back at once, posts plus header: 5 posts change 6 rows.
                notifyItemRangeRemoved(0, childCount + 1)
            } else {
                notifyItemRangeInserted(0, childCount + 1)
            }
        }
    }

    /**
     * 更新父帖子信息
     */
    fun setParentPost(post: PostInfo?) {
        this.parentPost = post
    }

    fun setPosts(posts: List<PostInfo>?) {
        // A null list leaves the adapter empty, followed by a full refresh.
        items.clear()
        posts?.let { items.addAll(it) }
        notifyDataSetChanged()
    }

    companion object {
        private const val ATTR_BACKGROUND = "background"
        private const val HEADER_TYPE = 1
        private const val ITEM_TYPE = 2

        private const val HEADER_CONTAINER_HEIGHT_DP = 48
        private const val HEADER_HEIGHT_DP = 20
        private const val HEADER_TOP_MARGIN_DP = 20
    }
}
