/*
 * Shows a full-screen, swipeable image viewer built on PhotoGallery, with a top bar (close, page
 * index, download, delete) and a bottom bar with the author, the text, a like button and a reply
 * entry. setParam reads a DataMap, hands the gallery thumbnail/full URL pairs and binds the bottom
 * bar to the reply, or else the post. Gallery callbacks update the index text and fade decoLayout
 * out while a photo is zoomed in and back in when it is not. The reply, download and delete clicks
 * act only after setParam has filled imageList, postInfo and replyInfo.
 */
package com.norveza.platform.community.quark.gallery

import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.bririlin.browser.R
import com.norveza.platform.community.quark.comment.CallBack
import com.norveza.platform.community.quark.post.bean.ImageInfo
import com.norveza.platform.community.quark.post.bean.PostInfo
import com.norveza.platform.community.quark.post.bean.ReplyInfo
import com.norveza.platform.community.quark.post.content.ContentAttr
import com.norveza.platform.community.quark.post.content.ContentLinkResolver
import com.norveza.platform.community.quark.post.content.ContentParser
import com.norveza.platform.community.quark.post.content.HighlightParser
import com.norveza.platform.community.quark.post.post.PostLikeWidget
import com.norveza.platform.community.quark.post.reply.CommentLikeAction
import com.norveza.platform.community.quark.post.widget.PraiseBaseView
import com.norveza.platform.community.quark.utils.CommunityUtils
import com.norveza.platform.community.quark.widget.AvatarImageView
import com.norveza.platform.community.quark.widget.NicknameTextView
import com.norveza.platform.framework.util.AndroidUtils
import com.norveza.platform.framework.util.ClickUtils
import com.norveza.platform.framework.util.DpUtils
import com.norveza.platform.skin.SkinHelper
import com.norveza.platform.widgets.dialog.PlatformDialog
import com.norveza.platform.widgets.quark.photoview.PhotoGallery
import com.norveza.platform.widgets.quark.photoview.ScaleType
import com.norveza.platform.widgets.quark.photoview.downloadImage
import java.util.HashMap
import java.util.LinkedHashMap
import kotlin.math.absoluteValue
import kotlin.math.max
import lifecycle.DataMap
import app.service.api.EventService
import locator.ServiceLocator

/**
 * Description: 全屏图片画廊
 */
class ImageGalleryPage @JvmOverloads constructor(
    c: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(SkinHelper.unwrapSkinContext(c), attrs, defStyleAttr) {

    /**
     * Length in milliseconds of a full 0→1 fade. animateAlpha scales it by the distance still to
     * cover, so a fade from 0.5 to 1 runs 100 ms.
     */
    private val animDuration = 200
    /**
     * Kept so that starting a new fade first cancels the one still running.
     */
    private var alphaAnimator: ObjectAnimator? = null

    /**
     * Opaque black written as a Long literal because 0xFF000000 is out of Int range. Every use
     * calls toInt(), which yields the ARGB int for black.
     */
    private val backgroundColor = 0xFF000000

    @JvmField
    val photoGallery: PhotoGallery
    /**
     * Its alpha is the only property animateAlpha changes.
     */
    private val decoLayout: View

    //TopBar区域
    private val topShadow: View
    @JvmField
    val closeButton: ImageView
    private val indexText: TextView
    private val downloadButton: ImageView
    private val deleteButton: ImageView

    //BottomBar区域
    private val bottomShadow: View
    private val praiseView: PraiseBaseView
    private val replyText: NicknameTextView

    private val avatarView: AvatarImageView
    private val nicknameView: NicknameTextView
    private val contentText: TextView
    private val bottomPanel: View

    /**
     * Assigned only by setParam when the incoming list is non-empty. Download looks up the current
     * item in it by photoGallery.currentItem.
     */
    @JvmField
    var imageList: List<ImageInfo>? = null
    /**
     * Its presence decides whether deleteButton is visible.
     */
    @JvmField
    var deleteAction: ((ImageInfo) -> Unit)? = null
    /**
     * Takes a callback that must be invoked with true before a download starts. When it is null, a
     * download click only reports its event.
     */
    var permissionRequester: (((Boolean) -> Unit) -> Unit)? = null

    private var postInfo: PostInfo? = null
    private var replyInfo: ReplyInfo? = null
    /**
     * Falls back to replyInfo when no "rootReply" is passed. A successful publish bumps its
     * replyNum and adds the new reply to it.
     */
    private var rootReply: ReplyInfo? = null

    init {
        setBackgroundColor(backgroundColor.toInt())
        // The layout must be inflated into this frame before any of the findViewById lookups below
        // can succeed.
        inflate(context, R.layout.community_image_gallery_layout, this)

        photoGallery = findViewById(R.id.photo_gallery)
        decoLayout = findViewById(R.id.deco_layout)

        topShadow = findViewById(R.id.top_shadow)
        closeButton = findViewById(R.id.close)
        indexText = findViewById(R.id.index_text)
        downloadButton = findViewById(R.id.download)
        deleteButton = findViewById(R.id.delete)

        bottomShadow = findViewById(R.id.bottom_shadow)
        praiseView = findViewById(R.id.praise_view)
        replyText = findViewById(R.id.reply_text)

        avatarView = findViewById(R.id.avatar)
        nicknameView = findViewById(R.id.nickname)
        contentText = findViewById(R.id.content)
        bottomPanel = findViewById(R.id.bottom_panel)

        // Nicknames are shortened by filterNickName before display.
        nicknameView.nicknameTranslator = { param -> filterNickName(param) }
        replyText.nicknameTranslator = { nickname -> "回复$nickname" }

        // The gallery reports the position and count on every page change, which rewrites the
        // "n/total" text and re-runs the fade check.
        photoGallery.setOnPageIndexChangeListener { pos, count -> setImageCount(pos, count) }
        // Runs for each photo view the gallery creates: a single tap fires the close button's
        // listener, and any scale change re-runs the fade.
        photoGallery.setPhotoViewInitAction { _, view ->
            view.setCustomScaleType(ScaleType.FIT_WIDTH_START)
            view.smallScale = 0.8f
            view.setDoubleTapZoomable(false)
            view.setOnClickListener { closeButton.performClick() }
            view.setOnScaleChangeListener { _, _, _ -> animateAlpha() }
        }
        // Once an image loads, its max scale becomes the larger of 2 and its pixel-to-view ratio.
        // A 3000 px wide image in a 1000 px view gives 3, with an upper limit of 4.5. Nothing
        // changes if the drawable is null or the view is not laid out yet.
        photoGallery.setOnImageLoad { view, drawable ->
            if (drawable != null) {
                val w = view.width
                val h = view.height
                if (w > 0 && h > 0) {
                    val xs = drawable.intrinsicWidth.toFloat()
                    val ys = drawable.intrinsicHeight.toFloat()
                    val maxScale = max(2f, max(xs / w, ys / h))
                    view.setScaleRange(view.smallScale, view.minimumScale, view.mediumScale, maxScale, maxScale * 1.5f)
                }
            }
        }

        praiseView.numTextSizeInDp = 10
        praiseView.setPraiseIconSize(DpUtils.dpToPx(30))
        praiseView.unlikeColor = R.color.CO9
        praiseView.likeIconRes = R.drawable.topic_like_fill
        praiseView.unlikeIconRes = R.drawable.topic_unlike_fill

        avatarView.setSupportNightMode(false)
        avatarView.setNeedMask(false)

        // Reports the click with whichever post and comment ids exist, then opens the comment
        // input.
        replyText.setOnClickListener {
            if (ClickUtils.isFastClickView(this@ImageGalleryPage)) {
                val post = postInfo
                val reply = replyInfo
                val args = HashMap<String, String>()
                post?.postId?.let { args["post_id"] = it }
                reply?.mid?.let { args["comment_id"] = it }
                ServiceLocator.getService(EventService::class.java).trackClick("page_pic_preview", "page_pic_preview", "page_pic_preview_comment_entry_clk", args)
                openReplyPanel()
            }
        }

        downloadButton.setOnClickListener {
            if (ClickUtils.isFastClickView(this@ImageGalleryPage)) {
                val post = postInfo
                val reply = replyInfo
                val args = HashMap<String, String>()
                post?.postId?.let { args["post_id"] = it }
                reply?.mid?.let { args["comment_id"] = it }
                ServiceLocator.getService(EventService::class.java).trackClick("page_pic_preview", "page_pic_preview", "page_pic_preview_download_clk", args)
                // Uses the full URL, or the thumbnail URL when the full one is null or empty.
                // getOrNull makes an out-of-range index do nothing.
                permissionRequester?.invoke {
                    if (it) {
                        imageList?.getOrNull(photoGallery.currentItem)?.apply {
                            val picUrl = if (url.isNullOrEmpty()) thumbnailUrl else url
                            downloadImage(context, picUrl, imgId)
                        }
                    }
                }
            }
        }

        deleteButton.setOnClickListener {
            if (ClickUtils.isFastClickView(this@ImageGalleryPage)) {
                // Opens a confirmation dialog; nothing is removed at this point.
                deleteCurrentImage()
            }
        }

        // Makes the top shadow tall enough to cover the status bar plus 60 dp of toolbar.
        topShadow.layoutParams.height = AndroidUtils.getStatusBarHeight(context) + DpUtils.dpToPx(60)
        val skinContext = SkinHelper.unwrapSkinContext(context)
        val orientation = GradientDrawable.Orientation.TOP_BOTTOM
        // Both shadows share one orientation but swap the two colors, so each fades in the
        // opposite direction.
        topShadow.background = SkinHelper.createShapedGradient(backgroundColor.toInt(), 0, 0, 0, orientation)
        bottomShadow.background = SkinHelper.createShapedGradient(0, backgroundColor.toInt(), 0, 0, orientation)
        closeButton.setColorFilter(ContextCompat.getColor(skinContext, R.color.CO9))
        downloadButton.setColorFilter(ContextCompat.getColor(skinContext, R.color.CO9))
        deleteButton.setColorFilter(ContextCompat.getColor(skinContext, R.color.CO9))
        contentText.setTextColor(ContextCompat.getColor(skinContext, R.color.CO25))
        indexText.setTextColor(ContextCompat.getColor(skinContext, R.color.CO9))
        replyText.setTextColor(ContextCompat.getColor(skinContext, R.color.CO3))
        val replyBgColor = ContextCompat.getColor(skinContext, R.color.CO1)
        val corner = DpUtils.dpToPx(8)
        replyText.background = SkinHelper.createRoundRectDrawable(replyBgColor, corner, corner, corner, corner)
    }

    @SuppressLint("SetTextI18n")
    fun setParam(param: DataMap) {
        // Drops any element that is not an ImageInfo. A missing or empty list returns early and
        // leaves every earlier state in place.
        val chapterImageList = (param.getObject("imageList") as? List<*>)?.filterIsInstance<ImageInfo>() ?: emptyList()
        if (chapterImageList.isEmpty()) return
        imageList = chapterImageList

        // Starts on position 0 unless "index" is given.
        val anchor = param.getInt("index", 0)
        // Each page gets a (thumbnail, full URL) pair.
        photoGallery.setImages(chapterImageList.map { it.thumbnailUrl to it.url }, anchor)

        // Download is shown unless "downloadable" is explicitly false.
        downloadButton.visibility = if (param.getBoolean("downloadable", true)) VISIBLE else GONE
        deleteAction = param.getObject("deleteAction") as? ((ImageInfo) -> Unit)
        deleteButton.visibility = if (deleteAction != null) VISIBLE else GONE

        postInfo = param.getObject("postInfo") as? PostInfo
        replyInfo = param.getObject("replyInfo") as? ReplyInfo
        // With no separate root, the reply itself counts as the root that gets reply counts and
        // new children.
        rootReply = (param.getObject("rootReply") as? ReplyInfo) ?: replyInfo

        val reply = replyInfo
        val post = postInfo
        // A reply takes precedence over its post. When neither is given, the whole bottom area is
        // hidden.
        when {
            reply != null -> {
                avatarView.bind(reply.userId, reply.userPhoto)
                nicknameView.bind(reply.userId, reply.nickname)
                contentText.text = formatContent(reply.content)
                replyText.bind(reply.userId, reply.nickname)
                // Likes here go through the comment-level action, tagged with the preview page
                // name and the post.
                val requester = CommentLikeAction(reply)
                requester.setPostInfo(post)
                requester.setPageName("page_pic_preview")
                requester.setEventName("like_clk")
                praiseView.praiseRequester = requester
                praiseView.refreshPraiseView()
            }
            post != null -> {
                avatarView.bind(post.userId, post.userPhoto)
                nicknameView.bind(post.userId, post.nickname)
                contentText.text = formatContent(post.content)
                replyText.bind(post.userId, post.nickname)
                val requester = PostLikeWidget(post)
                requester.setPageName("page_pic_preview")
                requester.setClickEventName("like_clk")
                praiseView.praiseRequester = requester
                praiseView.refreshPraiseView()
            }
            else -> {
                avatarView.visibility = GONE
                praiseView.visibility = GONE
                replyText.visibility = GONE
                nicknameView.visibility = GONE
                contentText.visibility = GONE
                bottomShadow.visibility = GONE
                bottomPanel.visibility = GONE
            }
        }
    }

    fun setOnCloseClickListener(listener: OnClickListener?) {
        closeButton.setOnClickListener(listener)
    }

    /**
     * Null gives an empty string. Otherwise the text goes through the highlight/link parser and
     * gets a full-width colon prefix so it reads after the nickname. Interpolation turns the
     * parsed CharSequence into a plain String.
     */
    private fun formatContent(source: String?): String {
        if (source == null) return ""
        val resolver = ContentLinkResolver()
        val linkParser = HighlightParser(resolver)
        val contentParser = ContentParser(source, linkParser)
        val result: CharSequence = contentParser.parse(ContentAttr(context))
        return "：$result"
    }

    /**
     * The actual removal is left to ImageDeleteListener, which is given this page when the
     * positive button is pressed.
     */
    private fun deleteCurrentImage() {
        val dialog = PlatformDialog.Builder(context).apply {
            setTitle("确定要删除这张图片吗？")
            setRequestCode(2203)
            setPositiveButton("删除", ImageDeleteListener(this@ImageGalleryPage))
        }.build()
        dialog.show()
    }

    /**
     * Names longer than 6 characters keep their first 5 plus an ellipsis, so "abcdefg" becomes
     * "abcde…". A name of exactly 6 stays whole, and null becomes "".
     */
    private fun filterNickName(param: String?): String {
        return if (param != null) {
            if (param.length > 6) {
                param.substring(0, 5) + "…"
            } else {
                param
            }
        } else {
            ""
        }
    }

    /**
     * Does nothing without a postInfo, because the comment input is keyed by the post's id and
     * type.
     */
    private fun openReplyPanel() {
        val postTemp = postInfo ?: return

        val callback = object: CallBack {
            override fun show(height: Int) {
            }

            override fun hide() {
            }

            // On success the new reply is highlighted and the post's reply count goes up. The root
            // reply, if any, also gets its count raised and the reply added.
            override fun onCommentPublishResult(isSuccess: Boolean, subjectId: String, rootMid: String?, newReply: ReplyInfo?, statPage: String?, hasQuickComment: Boolean, fromGuidance: Boolean, haveMentionUser: Boolean, emojiType: String) {
                if (isSuccess && newReply != null) {
                    newReply.setHighLight(true)
                    postTemp.replyNum++

                    rootReply?.let {
                        it.replyNum = it.replyNum + 1
                        it.addTopComments(newReply)
                    }

                    val map = HashMap<String, String>()
                    map.put("post_id", postTemp.postId)
                    map.put("comment_id", newReply.mid)
                    val service = ServiceLocator.get(EventService::class.java)
                    service.trackEvent("page_pic_preview", "page_pic_preview", "page_pic_preview_comment_success", map)
                }
                // The change listener is told about every publish result, successful or not.
                observer.ObserverRegistry.get(comment.CommentChangeListener::class.java)
                    .onCommentPublished(isSuccess, postTemp, rootReply, newReply)
            }

        }
        val params = LinkedHashMap<String, Any?>()
        params["type"] = postTemp.typeInt
        params["subjectId"] = postTemp.postId
        params["subType"] = postTemp.postType
        // When replying to a post rather than a comment, mid, rootMid and the hint are sent as
        // empty strings.
        params["mid"] = replyInfo?.mid ?: ""
        params["rootMid"] = replyInfo?.rootMid ?: ""
        params["inputHint"] = replyInfo?.nickname ?: ""
        params["statPage"] = "page_pic_preview"
        params["callback"] = callback
        params["rid"] = postTemp.rid ?: ""
        CommunityUtils.openCommentInput(params)
    }

    /**
     * The gallery index is zero-based, so position 0 of 5 shows "1/5".
     */
    private fun setImageCount(index: Int, total: Int) {
        indexText.text = "${index + 1}/$total"
        animateAlpha()
    }

    /**
     * Shows decoLayout when the current photo's scale is at most 1 and hides it when zoomed in.
     * Starting from the current alpha lets an interrupted fade continue smoothly. Nothing happens
     * if the gallery has no current photo view.
     */
    private fun animateAlpha() {
        photoGallery.getCurrentPhotoView()?.let { photoView ->
            val from: Float = decoLayout.alpha
            val to: Float = if (photoView.scale <= 1f) 1f else 0f

            alphaAnimator?.cancel()
            alphaAnimator = ObjectAnimator.ofFloat(decoLayout, "alpha", from, to)
            alphaAnimator?.apply {
                // Duration is proportional to the remaining distance, so a fade that is already at
                // its target takes 0 ms.
                duration = (animDuration * (to - from).absoluteValue).toLong()
                interpolator = LinearInterpolator()
            }
            alphaAnimator?.start()
        }
    }

    /**
     * Returns 0 until setParam has accepted a non-empty list.
     */
    fun getImageCount(): Int {
        return imageList?.size ?: 0
    }

    /**
     * Reports an exposure keyed by this page instance's hashCode, with the post and comment ids
     * when they are set.
     */
    fun reportExposure() {
        val pageHashCode = hashCode()
        val post = postInfo
        val reply = replyInfo
        val args = HashMap<String, String>()
        post?.postId?.let { args["post_id"] = it }
        reply?.mid?.let { args["comment_id"] = it }
        ServiceLocator.getService(EventService::class.java).trackCustom("page_pic_preview", pageHashCode.toString(), args)
    }
}
