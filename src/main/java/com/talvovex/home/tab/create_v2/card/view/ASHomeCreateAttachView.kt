/*
 * A horizontal row that shows up to two overlapping, rounded reference-image thumbnails followed
 * by a single-line grey label. The init block builds all four child views hidden and gives the gap
 * strip and the second thumbnail negative left margins so they overlap the first thumbnail.
 * bindData picks the first two attachments of a SpaceItem and shows a thumbnail for each one that
 * has a media id or URL, loading it through loadImage. The whole row is shown only when the first
 * thumbnail is visible.
 */
package com.talvovex.home.tab.create_v2.card.view

import android.content.Context
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.isVisible
import com.talvovex.wellevex2.WelleVexHelper
import com.talvovex.wellevex2.tab.common.upload.UploadManager
import com.talvovex.base.ReverseLinearLayout
import com.talvovex.home.tab.create_v2.ASHomeCreateModel
import com.bririlin.kmp_ai_studio.http.data.AiAttachment
import com.bririlin.kmp_ai_studio.http.data.SpaceItem
import com.alrivik.feature.quamera.tools.DownloadAndCopyUtils
import com.alrivik.ui.resource.ResourceUtil
import com.alrivik.ui.widget.rounded.RoundedImageLayout
import util.DimenUtil

class ASHomeCreateAttachView(
    context: Context,
) : ReverseLinearLayout(context) {

    lateinit var mImageLayout1: RoundedImageLayout
    lateinit var mImageLayout2: RoundedImageLayout
    /**
     * White rounded strip placed between the two thumbnails; it is shown only together with the
     * second thumbnail.
     */
    lateinit var mMidView: View
    lateinit var mTextView: TextView

    init {
        orientation = LinearLayout.HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL

        // 参考图1
        mImageLayout1 = RoundedImageLayout(context).apply {
            setRadius(CORNER_RADIUS.toFloat())
            isVisible = false
        }
        addView(mImageLayout1, LayoutParams(IMAGE_SIZE, IMAGE_SIZE).apply {
            topMargin = 0
        })

        // 间隔
        mMidView = View(context).apply {
            isVisible = false
        }
        addView(
            mMidView,
            LayoutParams(DimenUtil.dpToPx(8.0f), IMAGE_SIZE).apply {
                // The strip starts 7dp back into the 14dp first thumbnail, so it spans its last
                // 7dp plus 1dp beyond.
                leftMargin = -DimenUtil.dpToPx(7.0f)
                topMargin = 0
            },
        )

        // 参考图2
        mImageLayout2 = RoundedImageLayout(context).apply {
            setRadius(CORNER_RADIUS.toFloat())
            isVisible = false
        }
        addView(mImageLayout2, LayoutParams(IMAGE_SIZE, IMAGE_SIZE).apply {
            // After the strip's 8dp width and both negative margins, the second thumbnail starts
            // 6dp from the first one's start (14 - 7 + 8 - 9 = 6), so the two images overlap.
            leftMargin = -DimenUtil.dpToPx(9.0f)
            topMargin = 0
        })

        // 参考图说明
        mTextView = TextView(context).apply {
            isSingleLine = true
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f)
            text = "参考图"
            includeFontPadding = false
        }
        addView(
            mTextView,
            LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
            ).apply {
                leftMargin = DimenUtil.dpToPx(2.0f)
            },
        )

        // 设置背景
        mImageLayout1.background = ResourceUtil.getRoundRectDrawable(
            CORNER_RADIUS,
            CORNER_RADIUS,
            CORNER_RADIUS,
            CORNER_RADIUS,
            ResourceUtil.getColor("OnPage_Bg_Grey"),
        )
        mMidView.background = ResourceUtil.getRoundRectDrawable(
            CORNER_RADIUS,
            CORNER_RADIUS,
            CORNER_RADIUS,
            CORNER_RADIUS,
            ResourceUtil.getColor("default_background_white"),
        )
        mImageLayout2.background = ResourceUtil.getRoundRectDrawable(
            CORNER_RADIUS,
            CORNER_RADIUS,
            CORNER_RADIUS,
            CORNER_RADIUS,
            ResourceUtil.getColor("OnPage_Bg_Grey"),
        )
        // 设置文本颜色
        mTextView.setTextColor(ResourceUtil.getColor("Text_Grey2"))
    }

    /**
     * True for a non-empty mediaId or a non-empty URL; previewUrl is preferred, and url is used
     * when previewUrl is null or empty.
     */
    private fun hasImage(attachment: AiAttachment?): Boolean {
        if (attachment == null) return false
        val mediaId = attachment.mediaId
        val url = attachment.imageInfo?.previewUrl?.takeIf { it.isNotEmpty() } ?: attachment.imageInfo?.url
        return !mediaId.isNullOrEmpty() || !url.isNullOrEmpty()
    }

    /**
     * Uses the same previewUrl-then-url choice as hasImage, and also resolves mediaId through
     * UploadManager; both candidates go to WelleVexHelper at the 14dp thumbnail size.
     */
    private fun loadImage(attachment: AiAttachment?, imageLayout: RoundedImageLayout) {
        val part = attachment?.mediaId
        val url = attachment?.imageInfo?.previewUrl?.takeIf { it.isNotEmpty() } ?: attachment?.imageInfo?.url
        val imageUrl = UploadManager.getInstance().getUrl(part)
        // Clears the drawable first so the previous item's image is not left showing while the new
        // one loads.
        imageLayout.imageDrawable = null
        val imageView = imageLayout.imageView
        val finalUrl = DownloadAndCopyUtils.normalizeUrl(url)
        WelleVexHelper.loadImageInto(
            imageView,
            IMAGE_SIZE,
            IMAGE_SIZE,
            imageUrl,
            finalUrl,
            null,
            null,
        )
    }

    fun bindData(item: SpaceItem?) {
        // Reset to hidden so nothing from an earlier bind survives when the new item has fewer
        // images.
        mImageLayout1.isVisible = false
        mMidView.isVisible = false
        mImageLayout2.isVisible = false

        // The special-effects scene keeps attachments of every type; other scenes keep only those
        // typed "image", ignoring case, so [video, image, IMAGE] becomes the two images.
        val attachments = when (item?.content?.extra?.scene) {
            "txt_image_to_special_effects" -> ASHomeCreateModel.getAttachments(item)
            else -> ASHomeCreateModel.getAttachments(item)?.filter {
                it.type.equals("image", true)
            }
        }

        // Only the first two attachments are used; a null or empty list leaves both thumbnails
        // hidden.
        val attachment1 = attachments?.firstOrNull()
        val attachment2 = attachments?.getOrNull(1)

        if (hasImage(attachment1)) {
            mImageLayout1.isVisible = true
            loadImage(attachment1, mImageLayout1)
        }

        if (hasImage(attachment2)) {
            mMidView.isVisible = true
            mImageLayout2.isVisible = true
            loadImage(attachment2, mImageLayout2)
        }
        // Row visibility depends only on the first thumbnail, not on the second.
        isVisible = mImageLayout1.isVisible
    }

    companion object {

        /**
         * 2dp in pixels, used both to round the thumbnails and for the background drawables.
         */
        private val CORNER_RADIUS = ResourceUtil.density.run {
            DimenUtil.dpToPx(2.0f)
        }
        /**
         * 14dp square thumbnail size, also passed as the image load size.
         */
        private val IMAGE_SIZE = DimenUtil.dpToPx(14.0f)
    }
}
