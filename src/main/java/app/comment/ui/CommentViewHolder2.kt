/*
 * Binds one comment row (avatar, name, optional tag, reply text, relative date, IP, at most one
 * image and like state) and routes taps and long presses to the CommentActionListener given at
 * construction. The listeners are set once in init and read the comment through commentData. Each
 * bind call replaces commentData, so a recycled holder reports the comment it currently shows.
 * Full binds go through bindComment, while bindPayloads updates only the like icon and count from
 * Bundle payloads.
 */
package app.comment.ui

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.view.isVisible
import app.comment.ui.CommentViewHolder.CommentActionListener
import com.bririlin.browser.R
import com.bririlin.kmp_ai_studio.comment.util.CommentTimeFormatter
import com.bririlin.kmp_ai_studio.http.Comment1ContentModel
import com.alrivik.ui.resource.ResourceUtil
import com.uc.widget.round.RoundedFrameLayout
import dalmelia.CommentDataWrapper
import dalmelia.CommentMovementMethod
import listener.SafeClickListener

class CommentViewHolder2(itemView: View, callback: CommentActionListener) :
    CommentViewHolder(itemView, callback) {
    /**
     * Null until the first bind, and every listener below checks it, so taps on a row that was
     * never bound call nothing.
     */
    private var commentData: CommentDataWrapper? = null

    private val avatarView: ImageView = itemView.findViewById(R.id.iv_avatar)
    private val userNameView: TextView = itemView.findViewById(R.id.tv_user_name)
    private val tagLayout: FrameLayout = itemView.findViewById(R.id.fl_tag)
    private val tagView: TextView = itemView.findViewById(R.id.tv_tag)
    private val contentView: TextView = itemView.findViewById(R.id.tv_comment_content)
    private val dateView: TextView = itemView.findViewById(R.id.tv_date)
    private val ipView: TextView = itemView.findViewById(R.id.tv_ip)
    private val imageContainer: RoundedFrameLayout = itemView.findViewById(R.id.rl_image)
    private val imageView: ImageView = itemView.findViewById(R.id.iv_image)
    private val errorView: LinearLayout = itemView.findViewById(R.id.error_view)
    private val retryIcon: ImageView = itemView.findViewById(R.id.retry_icon)
    private val likeIcon: ImageView = itemView.findViewById(R.id.iv_like)
    private val likeCountView: TextView = itemView.findViewById(R.id.tv_like)

    init {
        val replyView: TextView = itemView.findViewById(R.id.tv_reply)
        val likeContainer: RelativeLayout = itemView.findViewById(R.id.rl_like)

        // with(CommentViewHolder) brings that class's companion values (iconSize, smallSize,
        // largeGap) into scope for the rounded backgrounds and the image corner radius.
        with(CommentViewHolder) {
            tagLayout.background =
                ResourceUtil.createRoundedDrawable(iconSize, iconSize, iconSize, iconSize, smallSize)
            imageContainer.setRadius(largeGap)
            imageContainer.background =
                ResourceUtil.createRoundedDrawable(largeGap, largeGap, largeGap, largeGap, smallSize)
        }

        avatarView.setOnClickListener(object : SafeClickListener() {
            override fun onSafeClick(v: View) {
                commentData?.getComment()?.let { callback.onAvatarClick(it) }
            }
        })

        // Tapping the name reports the same avatar event as tapping the avatar.
        userNameView.setOnClickListener(object : SafeClickListener() {
            override fun onSafeClick(v: View) {
                commentData?.getComment()?.let { callback.onAvatarClick(it) }
            }
        })

        // The block handed to CommentMovementMethod reports onShareClick for the current comment.
        contentView.movementMethod = CommentMovementMethod {
            commentData?.getComment()?.let { callback.onShareClick(it) }
        }

        contentView.setOnLongClickListener {
            commentData?.getComment()?.let { callback.onReplyClick(it) }
            // Returns false, so this long press is not marked as consumed and the TextView's own
            // long-press handling can still run; the other long-click listeners here return true.
            false
        }

        imageContainer.setOnLongClickListener {
            commentData?.getComment()?.let { callback.onReplyClick(it) }
            true
        }

        imageView.setOnClickListener(object : SafeClickListener() {
            override fun onSafeClick(v: View) {
                commentData?.getComment()?.let { callback.onImageClick(it, imageView) }
            }
        })

        imageView.setOnLongClickListener {
            commentData?.getComment()?.let { callback.onReplyClick(it) }
            true
        }

        // A tap on the like area is reported through onMoreClick.
        likeContainer.setOnClickListener(object : SafeClickListener() {
            override fun onSafeClick(v: View) {
                commentData?.getComment()?.let { callback.onMoreClick(it) }
            }
        })

        itemView.setOnClickListener(object : SafeClickListener() {
            override fun onSafeClick(v: View) {
                commentData?.getComment()?.let { callback.onShareClick(it) }
            }
        })
        // A long press anywhere else on the row reports onReplyClick and consumes the event.
        itemView.setOnLongClickListener {
            commentData?.getComment()?.let { callback.onReplyClick(it) }
            true
        }
    }

    override fun bindComment(commentDataWrapper: CommentDataWrapper, position: Int) {
        // Stored first so the listeners set in init act on this comment from now on.
        commentData = commentDataWrapper
        val comment = commentDataWrapper.getComment()
        // Avatar
        loadAvatar(
            imageView = avatarView,
            avatarUrl = comment.getAvatarUrl()
        )

        // Username
        userNameView.setTextOrEmpty(comment.getUserName())

        // Tag
        val actualTag = findFirstMatchingTag(null)
        // A null or blank tag hides the tag box, and the text is cleared so a recycled row keeps
        // no earlier tag.
        if (actualTag.isNullOrBlank()) {
            tagLayout.isVisible = false
            tagView.text = ""
        } else {
            tagLayout.isVisible = true
            tagView.text = actualTag
        }

        // Content
        val commentContent: String?
        val replyTag: String?
        val atComment: String?
        val comContent: Comment1ContentModel? = comment.getContentModel()
        // The at-comment comes from the comment itself, while content and reply tag come from the
        // content model; a null model leaves those two null.
        val additionalDynamicFields = comment.getAtComment()
        commentContent = comContent?.getCommentContent()
        replyTag = comContent?.getReplyTag()
        atComment = additionalDynamicFields

        bindReplyText(
            commentContent = commentContent,
            replyTag = replyTag,
            atComment = atComment,
            replyView = contentView,
            emptyReplyHint = ""
        )

        // Date
        val time = comment.getCreateTime()
        // A missing create time is passed to the formatter as -1.
        val date = CommentTimeFormatter.formatRelativeTime(time ?: -1)
        dateView.text = date

        // IP
        val ip = comContent?.getIp()
        ipView.text = ip.orUnknown()
        // Only the first image is shown, and width and height stay null when there is no image.
        val imageInfo = comContent?.getImages()?.firstOrNull()
        val imageUrl: String? = imageInfo?.getUrl()
        val width: Int? = imageInfo?.getWidth()
        val height: Int? = imageInfo?.getHeight()
        // Without a non-blank URL the container is hidden and the drawable cleared, so a recycled
        // row shows no old image.
        if (imageUrl.isNullOrBlank()) {
            imageContainer.isVisible = false
            imageView.setImageDrawable(null)
        } else {
            imageContainer.isVisible = true
            loadImage(
                imageView = imageView,
                imageUrl = imageUrl,
                width = width,
                height = height,
                errorView = errorView,
                retryIcon = retryIcon
            )
        }

        // Like
        val isLike = comment.getAlreadyLike() == "1"
        // Only the string "1" counts as liked; null or any other value shows the icon as not
        // liked.
        likeIcon.setLiked(isLike)
        likeCountView.setLikeCount(comment.getLikeCount())
    }

    override fun bindPayloads(commentDataWrapper: CommentDataWrapper, position: Int, payloads: List<Any?>) {
        commentData = commentDataWrapper
        // Every Bundle payload is merged in order with putAll, so a later payload's key overwrites
        // an earlier one, and other payload types are skipped. Example: [like=5] then [like=6,
        // alreadyLike="1"] yields like 6 and alreadyLike "1".
        val mergedBundle = payloads.filter { item ->
            return@filter item is Bundle
        }.fold(Bundle()) { bundle: Bundle, any: Any? ->
            bundle.putAll(any as Bundle)
            bundle
        }
        // With no payloads nothing below runs, and the merged bundle would be empty anyway.
        if (payloads.isEmpty()) return
        // A missing or blank alreadyLike leaves the icon as it is.
        mergedBundle.getString("alreadyLike")?.takeIf { it.isNotBlank() }?.let { state ->
            val isLiked = state == "1"
            likeIcon.setLiked(isLiked)
        }
        // -1 marks an absent like key, so the count changes only when a value was sent; a sent
        // value of -1 is also ignored.
        mergedBundle.getLong("like", -1).takeIf { it != -1L }?.let { value ->
            likeCountView.setLikeCount(value)
        }
    }
}
