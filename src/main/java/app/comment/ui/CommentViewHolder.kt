/*
 * Binds one comment row in a list. The full bind fills in the avatar, name, an optional tag, the
 * text, the relative time, the location, an optional work preview and the like state, then wires
 * the click handlers. The payload bind changes only the like icon and count. Both binds store the
 * wrapper in commentData, and each handler reads that field when it fires, so a click reports the
 * comment last bound to this recycled holder. Drawing and listener routing go through
 * BaseCommentViewHolder.
 */
package app.comment.ui

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.bririlin.browser.R
import com.bririlin.kmp_ai_studio.comment.util.CommentTimeFormatter
import com.alrivik.feature.quamera.tools.func.MellaZoIconUtil
import com.alrivik.ui.resource.ResourceUtil
import com.uc.widget.round.RoundedFrameLayout
import dalmelia.CommentDataWrapper
import dalmelia.CommentLinkMovementMethod

class CommentViewHolder(itemView: View, listener: BaseCommentViewHolder.CommentActionListener) :
    BaseCommentViewHolder(itemView, listener) {
    private var avatarView: ImageView
    private var userNameView: TextView
    private var tagLayout: FrameLayout
    private var tagView: TextView

    private var contentView: TextView
    private var dateView: TextView
    private var ipView: TextView

    private var imageView: ImageView
    private val errorView: LinearLayout
    private val retryIcon: ImageView
    private var playIcon: ImageView
    private var workDetailLayout: RoundedFrameLayout

    private var likeLayout: RelativeLayout
    private var likeIcon: ImageView
    private var likeCountView: TextView


    /**
     * Holds the latest wrapper given to either bind method. It is null only before the first bind,
     * and then every handler does nothing.
     */
    private var commentData: CommentDataWrapper? = null

    init {
        avatarView = itemView.findViewById(R.id.iv_avatar)
        userNameView = itemView.findViewById(R.id.tv_user_name)
        tagLayout = itemView.findViewById(R.id.fl_tag)
        tagView = itemView.findViewById(R.id.tv_tag)
        contentView = itemView.findViewById(R.id.tv_comment_content)
        dateView = itemView.findViewById(R.id.tv_date)
        ipView = itemView.findViewById(R.id.tv_ip)
        val replyView: TextView = itemView.findViewById(R.id.tv_reply)
        imageView = itemView.findViewById(R.id.iv_image)
        errorView = itemView.findViewById(R.id.error_view)
        retryIcon = itemView.findViewById(R.id.retry_icon)
        playIcon = itemView.findViewById(R.id.iv_play_icon)
        workDetailLayout = itemView.findViewById(R.id.rl_work_detail)
        likeLayout = itemView.findViewById(R.id.rl_like)
        likeIcon = itemView.findViewById(R.id.iv_like)
        likeCountView = itemView.findViewById(R.id.tv_like)

        // Stays hidden until a bind finds a video work with both a cover and a video URL.
        playIcon.setVisibility(View.GONE)
        playIcon.setImageDrawable(MellaZoIconUtil.getIconDrawable("as_home_idea_play_btn.png"))


        // The shapes use the base holder's companion sizes. The work preview's clip radius and its
        // background both use largeGap, so the drawn corners match the clip.
        BaseCommentViewHolder.apply {
            tagLayout.background = ResourceUtil.getRoundRectShapeDrawable(
                iconSize,
                iconSize,
                iconSize,
                iconSize,
                smallSize,
            )

            workDetailLayout.setRadius(largeGap)
            workDetailLayout.background = ResourceUtil.getRoundRectShapeDrawable(largeGap, largeGap, largeGap, largeGap, smallSize)
        }
    }

    override fun bindComment(commentDataWrapper: CommentDataWrapper, position: Int) {
        // With no override passed, bindReplyText gets null for the extra content.
        bindComment(commentDataWrapper, position, null)
    }

    /**
     * content goes to bindReplyText together with the comment's own text. The one-argument
     * overload passes null here.
     */
    fun bindComment(commentDataWrapper: CommentDataWrapper, position: Int, content: String?) {
        commentData = commentDataWrapper

        commentDataWrapper.comment.let { data ->
            loadAvatar(avatarView, data.avatarUrl)
            setTextOrEmpty(userNameView, data.userName)

            // A blank tag counts as no tag. The tag area is hidden and its text cleared, so a
            // recycled row shows no stale tag.
            findFirstMatchingTag(null)?.takeIf { it.isNotBlank() }?.let { tag ->
                tagLayout.setVisibility(View.VISIBLE)
                tagView.setText(tag)
            } ?: run {
                tagLayout.setVisibility(View.GONE)
                tagView.setText("")
            }

            bindReplyText(contentView, null, null, data.content, content)

            // A missing createTime reaches the formatter as -1.
            dateView.setText(CommentTimeFormatter.formatRelativeTime(data.createTime ?: -1L))

            val work = data.workInfo
            ipView.setText(orUnknown(work?.ipLocation))

            // A null work or an empty video list falls to the image branch. With no first image
            // URL there, that branch hides the preview too.
            if (!work?.videos.isNullOrEmpty()) {
                // a video work shows its cover with a play icon
                val coverUrl = work?.videos?.firstOrNull()?.coverUrl
                // The first video's cover and the work's videoUrl must both be non-blank, or the
                // preview is hidden and the old image dropped. The cover loads with a 0 by 0 size,
                // while still images pass their own width and height.
                if (!coverUrl.isNullOrBlank() && !work?.videoUrl.isNullOrBlank()) {
                    workDetailLayout.setVisibility(View.VISIBLE)
                    playIcon.setVisibility(View.VISIBLE)
                    loadImage(imageView, coverUrl, 0, 0, errorView, retryIcon)
                } else {
                    workDetailLayout.setVisibility(View.GONE)
                    imageView.setImageDrawable(null)
                }
            } else {
                playIcon.setVisibility(View.GONE)
                val draftImage = work?.images?.firstOrNull()
                val imageUrl = draftImage?.url
                if (!imageUrl.isNullOrBlank()) {
                    workDetailLayout.setVisibility(View.VISIBLE)
                    loadImage(imageView, imageUrl, draftImage?.width, draftImage?.height, errorView, retryIcon)
                } else {
                    workDetailLayout.setVisibility(View.GONE)
                    imageView.setImageDrawable(null)
                }
            }

            // Only the exact string "1" counts as liked. Null or any other value shows not liked.
            setLikeState(likeIcon, data.alreadyLike == "1")
            setLikeCount(likeCountView, data.likeCount)
        }

        avatarView.setOnClickListener {
            commentData?.let { c -> listener?.onAvatarClick(c.comment) }
        }
        userNameView.setOnClickListener {
            commentData?.let { c -> listener?.onUserNameClick(c.comment) }
        }
        // Link taps in the text report the same share action as a tap on the whole row.
        val linkMovementMethod = CommentLinkMovementMethod {
            commentData?.let { c ->
                listener?.onShareClick(c.comment)
            }
        }
        contentView.movementMethod = linkMovementMethod
        // Returns false, so the long press is left unconsumed. The image, work preview and row
        // long-press handlers return true instead.
        contentView.setOnLongClickListener {
            commentData?.let { c ->
                listener?.onReplyClick(c.comment)
            }
            false
        }

        imageView.setOnClickListener {
            commentData?.let { c ->
                listener?.onImageClick(c.comment)
            }
        }
        imageView.setOnLongClickListener {
            commentData?.let { c ->
                listener?.onReplyClick(c.comment)
            }
            true
        }

        workDetailLayout.setOnClickListener {
            commentData?.let { c ->
                listener?.onWorkClick(c.comment)
            }
        }
        workDetailLayout.setOnLongClickListener {
            commentData?.let { c ->
                listener?.onReplyClick(c.comment)
            }
            true
        }

        likeLayout.setOnClickListener {
            commentData?.let { c ->
                listener?.onLikeClick(c.comment)
            }
        }

        itemView.setOnClickListener {
            commentData?.let { c ->
                listener?.onShareClick(c.comment)
            }
        }
        itemView.setOnLongClickListener {
            commentData?.let { c ->
                listener?.onReplyClick(c.comment)
            }
            true
        }
    }

    override fun bindPayloads(
        commentDataWrapper: CommentDataWrapper,
        position: Int,
        payloads: List<Any?>,
    ) {
        commentData = commentDataWrapper
        // commentData is updated even when payloads is empty, so later clicks see the new wrapper
        // though no view changes.
        if (payloads.isEmpty()) return
        val bundle = Bundle()
        // Bundles are merged in order, and a key in a later payload overwrites an earlier one. For
        // example, like=5 followed by like=7 shows 7. Payloads that are not Bundles are ignored.
        payloads.filterIsInstance<Bundle>().forEach { bundle.putAll(it) }
        // A missing or blank alreadyLike leaves the icon as it is.
        bundle.getString("alreadyLike")?.takeIf { it.isNotBlank() }?.let {
            setLikeState(likeIcon, it == "1")
        }
        // -1 means no count was sent. Any other value, zero included, is shown.
        bundle.getLong("like", -1L).takeIf { it != -1L }?.let {
            setLikeCount(likeCountView, it)
        }
    }
}
