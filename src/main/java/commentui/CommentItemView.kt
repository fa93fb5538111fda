/*
 * Renders one row of a comment list, and each instance is reused for all three row kinds. init
 * builds a single view tree: a comment layout (avatar, name row, text, action row) above a footer
 * text view. bind picks the kind from the wrapper. A non-null loadingMoreData gives the trailing
 * load-more row, a non-null loadingState gives a thread footer (bindReplyFooter), and anything
 * else gives a comment or reply. Each branch resets the visibility and click listeners it does not
 * use, so a recycled row keeps nothing from its last kind. bindLike also runs alone to refresh
 * only the like display.
 */
package commentui

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bririlin.browser.R
import com.bririlin.kmp_ai_studio.comment.util.CommentTimeFormatter
import com.bririlin.kmp_ai_studio.comment.viewmodel.CommentViewModel
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import dalmelia.CommentDataWrapper
import model.CommentData
import util.DimenUtil

/**
 * One row of the AI studio comment list, in one of three forms: a comment or reply (avatar, name,
 * "reply to" name, text, time, reply and like buttons; replies are indented), the footer of a
 * thread (expand the remaining replies, or fold them), or the list's trailing load-more row.
 */
class CommentItemView(context: Context) : LinearLayout(context) {

    /** What a row reports to the list. */
    interface Listener {
        /**
         * Both calls carry the wrapper and the row's position as passed to bind.
         */
        fun onExpandReplies(commentDataWrapper: CommentDataWrapper, position: Int)
        fun onFoldReplies(commentDataWrapper: CommentDataWrapper, position: Int)
        fun onAvatarClick(commentData: CommentData)
        fun onUserNameClick(commentData: CommentData)
        fun onParentUserClick(parentUserID: String)
        fun onCommentClick(commentData: CommentData)
        fun onReplyClick(commentData: CommentData)
        fun onLikeClick(commentData: CommentData)
        fun onDraftClick(commentData: CommentData)
        fun onImageClick(commentData: CommentData, imageView: ImageView)
    }

    companion object {
        /** The background of the list's buttons on the dark panel. */
        @JvmStatic
        fun getButtonBackgroundColor(): Int = Color.parseColor("#33FFFFFF")
    }

    /**
     * Created once per row and rebound on every bind, so bind must set or clear every property
     * that can differ between rows.
     */
    private val avatarView = ImageView(context)
    private val nameView = TextView(context)
    private val parentUserView = TextView(context)
    private val contentView = TextView(context)
    private val timeView = TextView(context)
    private val replyView = TextView(context)
    private val likeView = TextView(context)
    private val commentLayout = LinearLayout(context)
    private val footerView = TextView(context)

    init {
        orientation = VERTICAL
        commentLayout.orientation = HORIZONTAL
        // Only the initial padding; bind replaces the left padding per row.
        commentLayout.setPadding(DimenUtil.dp(20f), DimenUtil.dp(8f), DimenUtil.dp(20f), DimenUtil.dp(8f))
        // Default 32dp; bind swaps in new layout params, 24dp for replies.
        commentLayout.addView(avatarView, LayoutParams(DimenUtil.dp(32f), DimenUtil.dp(32f)))
        val body = LinearLayout(context).apply { orientation = VERTICAL }
        val nameRow = LinearLayout(context).apply { orientation = HORIZONTAL }
        nameRow.addView(nameView)
        nameRow.addView(parentUserView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
            leftMargin = DimenUtil.dp(4f)
        })
        body.addView(nameRow)
        body.addView(contentView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).apply {
            topMargin = DimenUtil.dp(4f)
        })
        val actionRow = LinearLayout(context).apply { orientation = HORIZONTAL }
        actionRow.addView(timeView)
        actionRow.addView(replyView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
            leftMargin = DimenUtil.dp(12f)
        })
        // A zero-width spacer with weight 1 takes the free width, pushing likeView to the right
        // edge.
        actionRow.addView(View(context), LayoutParams(0, 1, 1f))
        actionRow.addView(likeView)
        body.addView(actionRow, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).apply {
            topMargin = DimenUtil.dp(4f)
        })
        // Width 0 with weight 1 lets the body fill whatever the avatar leaves.
        commentLayout.addView(body, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f).apply {
            leftMargin = DimenUtil.dp(10f)
        })
        addView(commentLayout, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        footerView.gravity = Gravity.CENTER_VERTICAL
        // The 62dp left padding equals the reply indent set in bind, so thread footers line up
        // with reply avatars.
        footerView.setPadding(DimenUtil.dp(62f), DimenUtil.dp(6f), DimenUtil.dp(20f), DimenUtil.dp(6f))
        addView(footerView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))

        nameView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13f)
        nameView.setTextColor(Color.parseColor("#99FFFFFF"))
        parentUserView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13f)
        parentUserView.setTextColor(Color.parseColor("#99FFFFFF"))
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f)
        contentView.setTextColor(Color.WHITE)
        timeView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f)
        timeView.setTextColor(Color.parseColor("#66FFFFFF"))
        replyView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f)
        replyView.setTextColor(Color.parseColor("#99FFFFFF"))
        // The reply label is fixed here; bind only rewires its click.
        replyView.text = context.getString(R.string.ai_studio_detail_ugc_comment_reply)
        // The like color is left to bindLike because it depends on the liked state.
        likeView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f)
        footerView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13f)
        footerView.setTextColor(Color.parseColor("#99FFFFFF"))
    }

    /** Shows [wrapper] at [position] of the list; taps go to [listener]. */
    fun bind(wrapper: CommentDataWrapper, position: Int, listener: Listener?) {
        val data = wrapper.data
        // Checked before loadingState, so a wrapper with both set is drawn as the load-more row.
        if (wrapper.loadingMoreData != null) {
            commentLayout.visibility = GONE
            footerView.visibility = VISIBLE
            // CENTER here, while bindReplyFooter sets CENTER_VERTICAL, so a reused footer switches
            // gravity back each time.
            footerView.gravity = Gravity.CENTER
            footerView.text = when (wrapper.loadingMoreData) {
                CommentViewModel.LoadingState.SUCCESS_FINISHED -> context.getString(R.string.ai_studio_detail_ugc_comment_load_more_no_more)
                CommentViewModel.LoadingState.FAILED -> "加载失败"
                // SUCCESS_HAS_MORE leaves the footer visible but empty, keeping its padded height.
                CommentViewModel.LoadingState.SUCCESS_HAS_MORE -> ""
                else -> "加载中..."
            }
            // Clears any expand or fold listener a recycled thread footer had set.
            footerView.setOnClickListener(null)
            return
        }
        if (wrapper.loadingState != null) {
            commentLayout.visibility = GONE
            // bindReplyFooter sets the footer's visibility in every branch.
            bindReplyFooter(wrapper, position, listener)
            return
        }
        commentLayout.visibility = VISIBLE
        footerView.visibility = GONE
        // Replies are indented by 62dp = 20 padding + 32 avatar + 10 body margin, so a reply's
        // avatar starts under a top-level comment's text.
        commentLayout.setPadding(DimenUtil.dp(if (data.isReply) 62f else 20f), DimenUtil.dp(8f), DimenUtil.dp(20f), DimenUtil.dp(8f))
        val avatarSize = DimenUtil.dp(if (data.isReply) 24f else 32f)
        avatarView.layoutParams = LayoutParams(avatarSize, avatarSize)
        // The avatar comes from whichever node type the data is and is cropped to a circle.
        Glide.with(context).load(avatarOf(data)).apply(RequestOptions.circleCropTransform()).into(avatarView)
        nameView.text = data.userName ?: ""
        // Only replies carry a parent, so top-level comments always hide the reply-to name.
        val parent = (data as? CommentData.CommentNodeFromReply)?.reply
        // The reply-to name shows only when both the uid and the name are non-empty.
        if (parent != null && !TextUtils.isEmpty(parent.replyUid) && !TextUtils.isEmpty(parent.replyName)) {
            parentUserView.visibility = VISIBLE
            parentUserView.text = "\u25b8 " + parent.replyName
            parentUserView.setOnClickListener { listener?.onParentUserClick(parent.replyUid ?: "") }
        } else {
            parentUserView.visibility = GONE
            parentUserView.setOnClickListener(null)
        }
        contentView.text = data.content ?: ""
        // A missing create time is passed to the formatter as -1.
        timeView.text = CommentTimeFormatter.formatRelativeTime(createTimeOf(data) ?: -1L)
        // Uses the same code path as like-only updates, so a full bind and a payload bind show the
        // same like state.
        bindLike(data)
        avatarView.setOnClickListener { listener?.onAvatarClick(data) }
        nameView.setOnClickListener { listener?.onUserNameClick(data) }
        contentView.setOnClickListener { listener?.onCommentClick(data) }
        // Taps on the text and on the rest of the row both lead to onCommentClick.
        commentLayout.setOnClickListener { listener?.onCommentClick(data) }
        replyView.setOnClickListener { listener?.onReplyClick(data) }
        likeView.setOnClickListener { listener?.onLikeClick(data) }
    }

    /** Updates only the like state (a like payload); the rest of the row stays. */
    fun bindLike(data: CommentData) {
        // Liked only when likeStatus is exactly "1"; null or any other value counts as not liked.
        val liked = data.likeStatus == "1"
        val count = data.likeCount ?: 0L
        // A null or zero count shows the like label instead of a number. For example, likeCount
        // null becomes 0, which shows the label.
        val label = if (count > 0) CommentTimeFormatter.formatCount(count) else context.getString(R.string.ai_studio_detail_ugc_comment_like)
        // The leading marker differs between liked and unliked.
        likeView.text = (if (liked) "\u2665 " else "\u2661 ") + label
        likeView.setTextColor(if (liked) Color.parseColor("#FFFF4D6A") else Color.parseColor("#99FFFFFF"))
    }

    /**
     * A thread's footer: while loading it says so; with replies left to show or load it offers to
     * expand them; an expanded thread with all replies shown offers to fold. A thread with nothing to expand or fold shows none.
     */
    private fun bindReplyFooter(wrapper: CommentDataWrapper, position: Int, listener: Listener?) {
        footerView.gravity = Gravity.CENTER_VERTICAL
        val state = wrapper.loadingState
        when {
            // Loading states are checked first, so a thread that is still loading shows the
            // loading text even with remainingCount above 0.
            state == CommentViewModel.LoadingState.LOADING_LOAD_MORE || state == CommentViewModel.LoadingState.LOADING_INIT -> {
                footerView.visibility = VISIBLE
                footerView.text = "加载中..."
                footerView.setOnClickListener(null)
            }
            // A failed load also offers to expand, so tapping the row sends onExpandReplies again.
            wrapper.remainingCount > 0 || state == CommentViewModel.LoadingState.SUCCESS_HAS_MORE ||
                state == CommentViewModel.LoadingState.FAILED -> {
                footerView.visibility = VISIBLE
                // With remainingCount 5, the text embeds 5; with no count, for example when only
                // SUCCESS_HAS_MORE applies, a generic expand text is shown.
                footerView.text = if (wrapper.remainingCount > 0) "展开${wrapper.remainingCount}条回复" else "展开更多回复"
                footerView.setOnClickListener { listener?.onExpandReplies(wrapper, position) }
            }
            // Reached only when nothing is left to show or load, so an expanded thread offers to
            // fold.
            wrapper.replyExpanded -> {
                footerView.visibility = VISIBLE
                footerView.text = "收起"
                footerView.setOnClickListener { listener?.onFoldReplies(wrapper, position) }
            }
            else -> {
                footerView.visibility = GONE
                footerView.setOnClickListener(null)
            }
        }
    }

    /**
     * The when needs no else, so these two node types cover every CommentData.
     */
    private fun avatarOf(data: CommentData): String? = when (data) {
        is CommentData.CommentNodeFromComment -> data.comment.authorAvatar
        is CommentData.CommentNodeFromReply -> data.reply.authorAvatar
    }

    /**
     * A node without a create time yields null, which bind turns into -1.
     */
    private fun createTimeOf(data: CommentData): Long? = when (data) {
        is CommentData.CommentNodeFromComment -> data.comment.createTime
        is CommentData.CommentNodeFromReply -> data.reply.createTime
    }
}
