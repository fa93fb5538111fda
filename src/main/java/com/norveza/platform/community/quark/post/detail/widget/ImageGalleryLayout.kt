/*
 * Shows a post's images in a swipeable PhotoGallery with a "current/total" label, a scrolling dot
 * indicator and an edit entry for the author's own posts with status code 3. bindData stores the
 * post, loads the images unless the same image ids are already shown, and sizes the gallery from
 * the first image's aspect ratio. Per-image touch handling sets verticalDrag once per gesture, and
 * the overridden requestDisallowInterceptTouchEvent uses it so parents can take vertical scrolls
 * while horizontal swipes stay with the gallery. Taps, page changes and edits read the postInfo
 * stored by the latest bindData.
 */
package com.norveza.platform.community.quark.post.detail.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.bririlin.browser.R
import com.norveza.platform.community.quark.post.bean.PostInfo
import com.norveza.platform.community.quark.utils.CommunityUtils
import com.norveza.platform.community.quark.utils.getDisplayWidth
import com.norveza.platform.framework.util.ClickUtils
import com.norveza.platform.framework.util.DpUtils
import com.norveza.platform.skin.SkinHelper
import com.norveza.platform.widgets.quark.indicator.DefaultIndicatorOptions
import com.norveza.platform.widgets.quark.indicator.ScrollingPagerIndicator
import com.norveza.platform.widgets.quark.photoview.PhotoGallery
import com.norveza.platform.widgets.quark.photoview.ScaleType
import app.image.EmojiAddPopup
import app.image.EmojiMemeManager
import app.community.style.PostTrackUtils
import locator.ServiceLocator
import app.service.api.EventService
import java.util.HashMap
import kotlin.math.abs

/**
 * 图片展示（单张或多张）
 */
class ImageGalleryLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {
    private val pageNumText: TextView
    private val gallery: PhotoGallery
    private val pagerIndicator: ScrollingPagerIndicator
    private val rejectLayout: View
    private val rejectIcon: ImageView
    private val rejectMore: ImageView

    /**
     * Set by bindData and read by the tap, page-change and edit handlers, which all skip tracking
     * or editing while it is null.
     */
    private var postInfo: PostInfo? = null

    /**
     * Receives the gallery's current item index at the moment of the tap.
     */
    var onImageClick: ((Int) -> Unit)? = null

    /**
     * Null means the current gesture's direction is not decided yet. It is reset on every
     * ACTION_DOWN and set by the first drag callback of the gesture.
     */
    private var verticalDrag: Boolean? = null


    init {
        inflate(context, R.layout.post_gallery_layout, this)
        pageNumText = findViewById(R.id.num_indicator)

        gallery = findViewById(R.id.photo_gallery)
        // Runs for each photo view the gallery creates. A 1..1 scale range together with disabled
        // double tap keeps every image at fit-centre with no zooming.
        gallery.setPhotoViewInitAction { remote, photoView ->
            remote.showLoading = false
            photoView.setDoubleTapZoomable(false)
            photoView.setCustomScaleType(ScaleType.FIT_CENTER)
            photoView.setScaleRange(1f, 1f, 1f, 1f, 1f)
            photoView.setOnClickListener {
                val postInfo = postInfo
                val position = gallery.currentItem
                if (postInfo != null) {
                    val params = HashMap<String, String>()
                    params["post_id"] = postInfo.postId
                    // pic_index is 1-based, so the first image is reported as "1".
                    params["pic_index"] = (position + 1).toString()
                    ServiceLocator.getService(EventService::class.java).trackClick(
                        "page_post",
                        "page_post",
                        "page_post_big_pic_clk",
                        params
                    )
                }
                onImageClick?.invoke(gallery.currentItem)
            }
            photoView.setOnViewDragListener { dx, dy ->
                if (verticalDrag == null) {
                    // A drag counts as vertical only when |dy| is more than twice |dx|. For
                    // example, dx=3 and dy=7 gives 6 < 7, so it is vertical, while dx=4 and dy=7
                    // gives 8 > 7, so it is horizontal.
                    verticalDrag = abs(dx) * 2 < abs(dy)
                    if (verticalDrag == true) {
                        // Asks ancestors to allow interception again; because verticalDrag is now
                        // true, this layout's override passes the request on.
                        gallery.requestDisallowInterceptTouchEvent(false)
                    }
                }
            }
        }
        // index is 0-based, so index 0 with total 3 shows "1/3".
        gallery.onPageIndexChangeListener = { index, total ->
            pageNumText.text = "${index + 1}/$total"
            val postInfo = postInfo
            if (postInfo != null) {
                val params = HashMap<String, String>()
                params["post_id"] = postInfo.postId
                params["pic_index"] = (index + 1).toString()
                ServiceLocator.getService(EventService::class.java).trackExposure(
                    "page_post",
                    "page_post",
                    "page_post_big_pic_expose",
                    params
                )
            }
        }

        pagerIndicator = findViewById(R.id.indicator)
        // The indicator tracks the gallery's pages with default styling.
        pagerIndicator.attachTo(gallery, DefaultIndicatorOptions())

        rejectLayout = findViewById(R.id.reject_layout)
        rejectIcon = findViewById(R.id.reject_icon)
        rejectMore = findViewById(R.id.reject_more)

        rejectLayout.setOnClickListener {
            val postInfo = postInfo
            // The edit screen opens only when a post is bound and the ClickUtils.isFastClickView
            // check passes for this view.
            if (postInfo != null && ClickUtils.isFastClickView(this)) {
                CommunityUtils.openEditPost(postInfo)
                PostTrackUtils.trackEditButtonClick("page_post", postInfo)
            }
        }
    }

    fun bindData(post: PostInfo) {
        this.postInfo = post

        // With no images the method returns here, after postInfo is stored but before the gallery,
        // indicator, height or edit entry change.
        val firstImage = post.imgList?.firstOrNull() ?: return
        val list = post.imgList?.map {
            Pair(it.thumbnailUrl, it.url)
        } ?: emptyList()

        val tagList = post.imgList?.map {
            it.imgId
        } ?: listOf()

        // 图片未变化时只重新布局
        val tag = gallery.getTag(R.id.image) as List<*>?
        if (tag != null && tagList.size == tag.size && tagList.zip(tag).all { it.first == it.second }) {
            gallery.requestLayout()
            return
        }
        gallery.setTag(R.id.image, tagList)
        gallery.setImageUrlList(list)
        gallery.setOnLongClickListener { position, view ->
            val imageInfo = post.imgList?.get(position) ?: return@setOnLongClickListener
            val activity = SkinHelper.findActivity(view.context)
            EmojiAddPopup.showAddPopup(activity,
                view,
                object : EmojiAddPopup.PopupActionCallback {
                    override fun onAction() {
                        EmojiMemeManager.addMeme("", imageInfo.url, imageInfo.imgId, null)
                    }
                })
        }

        // The dot indicator appears only for two or more images.
        val visibility = if (list.size > 1) VISIBLE else GONE
        pagerIndicator.visibility = visibility

        val context = context
        val screenWidth = getDisplayWidth(context)
        val halfSquare = screenWidth / 2
        val maxHeight = DpUtils.dpToPx(500f)
        val layoutParams = gallery.layoutParams
        if (firstImage.width > 0) {
            // Height follows the first image's aspect ratio at screen width and is clamped to
            // between half the screen width and 500dp. For example, width 1080 with an 800x600
            // image gives 810. A 1000x3000 image gives 3240, which is capped at maxHeight.
            val height = screenWidth * firstImage.height / firstImage.width
            if (height < halfSquare) {
                layoutParams.height = halfSquare
            } else if (height > maxHeight) {
                layoutParams.height = maxHeight
            } else {
                layoutParams.height = height
            }
        } else {
            // When the first image has no width, the height falls back to half the screen width,
            // which also avoids dividing by zero.
            layoutParams.height = halfSquare
        }

        gallery.layoutParams = layoutParams

        // 有可能是查看的别人的
        if (post.isSelf && post.status == 3) {
            rejectLayout.visibility = VISIBLE
        } else {
            rejectLayout.visibility = GONE
        }
    }

    fun applySkin() {
        gallery.setBackgroundColor(ContextCompat.getColor(gallery.context, R.color.CO8))
        rejectIcon.setColorFilter(ContextCompat.getColor(rejectIcon.context, R.color.CO9))
        rejectMore.setColorFilter(ContextCompat.getColor(rejectMore.context, R.color.CO9))

        val dp11 = DpUtils.dpToPx(11f)
        val shape = SkinHelper.createRoundRectDrawable(
            0x1a000000,
            dp11, dp11, dp11, dp11
        )
        pageNumText.background = shape
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        if (ev?.action == MotionEvent.ACTION_DOWN) {
            // 重置
            verticalDrag = null
        }
        return super.dispatchTouchEvent(ev)
    }

    override fun requestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {
        // imageUrlList holds whatever setImageUrlList was last given by bindData.
        val list = gallery.imageUrlList
        if (list != null && list.size == 1) {
            // 只有一张，不拦截
            super.requestDisallowInterceptTouchEvent(false)
        } else if (!disallowIntercept) {
            // A release request from a gesture that is not vertical is dropped, so ancestors stay
            // blocked during a horizontal swipe.
            if (verticalDrag == true) {
                super.requestDisallowInterceptTouchEvent(false)
            }
        } else {
            super.requestDisallowInterceptTouchEvent(true)
        }
    }
}
