/*
 * Binds comment rows in a RecyclerView: reply text with a tappable user name, avatars, like state
 * and counts, and attached images sized to a clamped aspect ratio. Each image load writes its URL
 * into a shared weak map keyed by ImageView, and every Glide callback checks that map before
 * touching the view, so a recycled holder ignores results meant for an earlier row. When the
 * server gives no image size, a bitmap load is run first to read the size, then a second sized
 * load follows. A failed load shows the error container and arms the retry view to restart the
 * whole flow.
 */
package app.comment.ui

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import appcontext.AppContextHolder
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import com.bririlin.browser.R
import com.bririlin.kmp_ai_studio.comment.util.CommentTimeFormatter
import com.alrivik.ui.resource.ResourceUtil
import dalmelia.CommentDataWrapper
import dalmelia.EmptyStateDrawableHolder
import dalmelia.RecyclableDrawable
import model.CommentData
import image.load.ImageDisplay
import util.DimenUtil
import java.util.WeakHashMap

/**
 * Subclasses supply the actual binding through bindComment and bindPayloads and use the helpers
 * here. The optional listener is only held here, so it is up to subclasses to call it.
 */
abstract class CommentViewHolder3(
    itemView: View,
    val listener: CommentActionListener? = null
) : RecyclerView.ViewHolder(itemView) {

    /**
     * Callbacks for user actions on a row; the click and long-click variants get the wrapper and
     * adapter position, the rest get the bare comment or user id.
     */
    interface CommentActionListener {
        fun onLikeClick(comment: CommentData)
        fun onReplyClick(comment: CommentData)
        fun onDeleteClick(comment: CommentData)
        fun onAvatarClick(comment: CommentData)
        fun onImageClick(comment: CommentData, imageView: ImageView)
        fun onCommentClick(wrapper: CommentDataWrapper, position: Int)
        fun onCommentLongClick(wrapper: CommentDataWrapper, position: Int)
        fun onShareClick(comment: CommentData)
        fun onMoreClick(comment: CommentData)
        fun onUserClick(userId: String)
    }

    /**
     * Both are empty by default, so a subclass that does not override them leaves the row unbound.
     */
    open fun bindComment(commentDataWrapper: CommentDataWrapper, position: Int) {}
    open fun bindPayloads(commentDataWrapper: CommentDataWrapper, position: Int, payloads: List<Any>) {}

    companion object {
        /**
         * Every image is fitted so its longer side equals this 116 dp edge.
         */
        val imageSize: Int by lazy { DimenUtil.dpToPx(116.0f) }
        /**
         * Bounds for width/height: images wider than 4:3 or taller than 2:3 are clamped to these
         * ratios in loadImageWithRatio.
         */
        val ratioMax: Double by lazy { 4.0 / 3.0 }
        val ratioValue: Double by lazy { 2.0 / 3.0 }
        val tinyGap: Int by lazy { DimenUtil.dpToPx(8.0f) }
        private val largeSize: Int by lazy { DimenUtil.dpToPx(34.0f) }
        val smallGap: Int by lazy { DimenUtil.dpToPx(5.0f) }
        val transparentWhite: Int by lazy { Color.parseColor("#1AFFFFFF") }
        val whiteColor: Int by lazy { ResourceUtil.getColorByName("White_Constant") }
        val white50Color: Int by lazy { ResourceUtil.getColor(R.color.constant_white50) }
        /**
         * List order sets priority: findFirstMatchingTag returns the earliest entry here that the
         * comment carries, not the earliest in the comment's own list.
         */
        val tagList: List<String> by lazy {
            listOf(
                ResourceUtil.getString(R.string.ai_studio_detail_ugc_comment_tag_author),
                ResourceUtil.getString(R.string.ai_studio_detail_ugc_comment_tag_author_liked),
                ResourceUtil.getString(R.string.ai_studio_detail_ugc_comment_tag_your_fans)
            )
        }
        private val likeText: String by lazy { ResourceUtil.getString(R.string.ai_studio_detail_ugc_comment_like) }
        /**
         * Used both as placeholder and error image for avatars, so a missing or failing URL still
         * shows the default avatar.
         */
        private val defaultDrawable: Drawable by lazy { ResourceUtil.getDrawable("template_interact_default_avatar.webp") }

        // URL each ImageView is currently bound to, so results of stale loads are ignored
        private val boundUrls = WeakHashMap<ImageView, String>()
    }

    /**
     * Null, empty and whitespace-only strings all map to the same fixed fallback text.
     */
    fun String?.orUnknown(): String = if (this == null || isBlank()) "\u672a\u77e5" else this

    /**
     * Returns null for a null or empty list, and also when none of the known tags is present.
     */
    fun List<String>?.findFirstMatchingTag(): String? {
        if (this == null || isEmpty()) return null
        return tagList.firstOrNull { it in this }
    }

    fun bindReplyText(textView: TextView, userId: String?, replyToName: String?, rawContent: String?, defaultReply: String?) {
        val content = rawContent?.takeIf { it != "\uFFFC" } ?: ""
        // The row is hidden when the content is blank or equals the default reply text, so a
        // placeholder reply never shows.
        val shouldShow = content.isNotBlank() && content != defaultReply
        if (shouldShow) {
            textView.visibility = View.VISIBLE
            // Without a reply-to name the plain content is shown with no prefix or spans.
            textView.text = if (!replyToName.isNullOrBlank() && content.isNotEmpty()) {
                val prefix = itemView.context.getString(R.string.ai_studio_detail_ugc_comment_reply)
                val fullText = "$prefix $replyToName $content"

                SpannableStringBuilder(fullText).apply {
                    // The span offsets assume the prefix is two characters followed by a space.
                    // With prefix P, name "Ann" and content "hi", the text is "P Ann hi": 0–2 is
                    // white, 3–6 is the clickable name, 6 to the end is white.
                    setSpan(ForegroundColorSpan(whiteColor), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    // The clickable span gets this holder and the reply target's userId, which may
                    // be null.
                    setSpan(ReplyClickableSpan(this@CommentViewHolder3, userId), 3, 3 + replyToName.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    setSpan(ForegroundColorSpan(whiteColor), 3 + replyToName.length, fullText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
            } else {
                content
            }
        } else {
            textView.visibility = View.GONE
            textView.text = ""
        }
    }

    /**
     * Entry point for attached images: width and height are the known source size; when either is
     * null or not positive the size is read from the bitmap first.
     */
    fun loadImage(
        imageView: ImageView,
        imageUrl: String,
        width: Int?,
        height: Int?,
        errorContainer: LinearLayout?,
        retryView: ImageView?
    ) {
        // Clearing the old request and drawable first stops a recycled view from briefly showing
        // the previous row's image.
        Glide.with(imageView).clear(imageView)
        imageView.setImageDrawable(null)
        errorContainer?.visibility = View.GONE
        // Registering the URL before any request starts is what lets every later callback tell
        // whether it is still current.
        boundUrls[imageView] = imageUrl

        val context = AppContextHolder.getContext()
        if (width != null && width > 0 && height != null && height > 0) {
            loadImageWithRatio(context!!, imageView, imageUrl, width, height, errorContainer, retryView)
        } else {
            // Size is unknown: load the bitmap first to read its dimensions
            Glide.with(context).clear(imageView)
            Glide.with(context)
                .asBitmap()
                .load(imageUrl)
                .into(object : CustomTarget<Bitmap>() {
                    // The bitmap here is only used for its dimensions; the displayed image comes
                    // from the second, sized load.
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        loadImageWithRatio(context!!, imageView, imageUrl, resource.width, resource.height, errorContainer, retryView)
                    }

                    // A cleared request unregisters the view, so a sized load that runs afterwards
                    // for this URL is skipped.
                    override fun onLoadCleared(placeholder: Drawable?) {
                        boundUrls.remove(imageView)
                    }

                    override fun onLoadFailed(errorDrawable: Drawable?) {
                        super.onLoadFailed(errorDrawable)
                        errorContainer?.visibility = View.VISIBLE
                        imageView.setImageDrawable(null)
                        // Retry passes null sizes, so it repeats the dimension probe as well as
                        // the display load.
                        retryView?.setOnClickListener { loadImage(imageView, imageUrl, null, null, errorContainer, retryView) }
                        boundUrls.remove(imageView)
                    }
                })
        }
    }

    /**
     * Loads through the application context with a circular crop; it does not use the bound-URL
     * map, so it has no stale-result check.
     */
    fun loadAvatar(imageView: ImageView, imageUrl: String?) {
        Glide.with(AppContextHolder.getContext())
            .load(imageUrl)
            .circleCrop()
            .error(defaultDrawable)
            .placeholder(defaultDrawable)
            .into(imageView)
    }

    fun setTextOrEmpty(textView: TextView, text: String?) {
        textView.text = text ?: ""
    }

    /**
     * The liked icon is shown untinted, while the unliked icon is tinted to 50 percent white.
     */
    fun setLikeIcon(likeIV: ImageView, liked: Boolean) {
        if (liked) {
            ImageDisplay.displayImage(itemView.context, "as_detail_ugc_comment_like_new.png", likeIV, false)
            likeIV.clearColorFilter()
        } else {
            likeIV.setImageDrawable(ResourceUtil.getDrawable("as_detail_ugc_comment_unlike.png"))
            likeIV.setColorFilter(ResourceUtil.getColor(R.color.constant_white50))
        }
    }

    fun setLikeCount(likeTV: TextView, count: Long?) {
        val countText = count?.let { CommentTimeFormatter.formatCount(it) }
        // A null count or one that formats to blank falls back to the plain like label.
        likeTV.text = if (countText.isNullOrBlank()) likeText else countText
    }

    /**
     * Sizes the view from the source dimensions and then loads the image at exactly that size.
     */
    private fun loadImageWithRatio(
        context: Context,
        imageView: ImageView,
        url: String,
        width: Int,
        height: Int,
        errorContainer: LinearLayout?,
        retryView: ImageView?
    ) {
        // Stops if the view was rebound to another URL while the size probe ran.
        if (!isUrlBound(imageView, url)) return
        if (width <= 0 || height <= 0) return

        // Clamp the aspect ratio between ratioValue and ratioMax
        var ratio = width.toDouble() / height
        ratio = when {
            ratio > ratioMax -> ratioMax
            ratio < ratioValue -> ratioValue
            else -> ratio
        }

        val layoutParams = imageView.layoutParams
        // Example: a 1200×600 source gives 2.0, clamped to 4/3, so width is the 116 dp edge and
        // height 87 dp; a 600×1200 source gives 0.5, clamped to 2/3, so height is 116 dp and width
        // about 77 dp.
        when {
            ratio > 1 -> {
                layoutParams.width = imageSize
                layoutParams.height = (layoutParams.width / ratio).toInt()
            }
            ratio == 1.0 -> {
                layoutParams.width = imageSize
                layoutParams.height = imageSize
            }
            else -> {
                layoutParams.height = imageSize
                layoutParams.width = (layoutParams.height * ratio).toInt()
            }
        }

        // The override uses the computed layout size, so the decoded image matches the box it
        // fills.
        Glide.with(context).clear(imageView)
        Glide.with(context)
            .asDrawable()
            .load(url)
            .override(layoutParams.width, layoutParams.height)
            .placeholder(EmptyStateDrawableHolder.createDrawable())
            .listener(object : RequestListener<Drawable> {
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Drawable>?,
                    isFirstResource: Boolean
                ): Boolean {
                    // Returning false for a stale request lets Glide handle the failure itself
                    // instead of changing a view now showing another row.
                    if (!isUrlBound(imageView, url)) return false
                    (imageView.drawable as? RecyclableDrawable)?.recycle()
                    imageView.setImageDrawable(null)
                    imageView.setOnClickListener(null)
                    errorContainer?.visibility = View.VISIBLE
                    retryView?.setOnClickListener { loadImage(imageView, url, null, null, errorContainer, retryView) }
                    Glide.with(imageView).clear(imageView)
                    boundUrls.remove(imageView)
                    // Returning true means this listener has handled the failure, so Glide does
                    // not apply its own error handling to the target.
                    return true
                }

                override fun onResourceReady(
                    resource: Drawable,
                    model: Any?,
                    target: Target<Drawable>?,
                    dataSource: DataSource?,
                    isFirstResource: Boolean
                ): Boolean {
                    // Only the current request resets the error UI; returning false still lets
                    // Glide set the drawable.
                    if (isUrlBound(imageView, url)) {
                        errorContainer?.visibility = View.GONE
                        retryView?.setOnClickListener(null)
                    }
                    return false
                }
            })
            .into(imageView)
    }

    /**
     * A view with no entry never matches, so loads for cleared or failed views are ignored.
     */
    private fun isUrlBound(imageView: ImageView, url: String): Boolean = boundUrls[imageView] == url
}
