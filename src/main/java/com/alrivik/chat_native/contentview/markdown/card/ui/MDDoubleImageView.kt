/*
 * Shows two remote images side by side as one card in a chat message, each with an optional
 * caption, and opens a shared preview when either is tapped. The host calls onCreate once after
 * inflation, then bindImages with at least two models. Each bind reapplies caption colors, corner
 * shapes and labels, cancels the previous Glide targets and starts one bitmap request per side.
 * Both requests use one size derived from the screen width. The click handlers share a list of
 * normalized URLs and a list of page configs built in the same bind, so the preview index must
 * match their positions.
 */
package com.alrivik.chat_native.contentview.markdown.card.ui

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.MainThread
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.GranularRoundedCorners
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.bririlin.browser.R
import com.alrivik.chat_native.contentview.markdown.card.model.MDImageModel
import com.alrivik.chat_native.contentview.utils.ChatFileUtil
import com.alrivik.chat_native.contentview.utils.ImageUrlHelper
import com.alrivik.chat_native.contentview.utils.WebImageConfig
import com.alrivik.ui.resource.ResourceUtil
import ai.writecard.RoundedDrawables
import util.DimenUtil
import util.dp
import app.chat.util.hide
import app.chat.util.show

/**
 * Holds the two image views, their captions and the Glide targets from the latest bind; the target
 * fields are kept so the next bind can clear them.
 */
class MDDoubleImageView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0,
) : ConstraintLayout(context, attrs, defStyleAttr), MDImageCardView {

    private lateinit var leftImageView: ImageView
    private lateinit var rightImageView: ImageView
    private lateinit var leftLabel: TextView
    private lateinit var rightLabel: TextView
    /**
     * Optional; when null, taps still open the preview but nothing is reported.
     */
    private var reportDelegate: ReportDelegate? = null
    /**
     * Read only by the left caption and defaults to true; a change takes effect on the next
     * bindImages call, not immediately.
     */
    private var showTitle: Boolean = true
    private var leftTarget: CustomTarget<Bitmap>? = null
    private var rightTarget: CustomTarget<Bitmap>? = null

    /**
     * Resolves child views by id, so it must run after the children exist and before any other
     * method touches the lateinit fields; it also needs layoutParams to be non-null to force full
     * width.
     */
    override fun onCreate() {
        leftImageView = findViewById(R.id.ivLeft)
        rightImageView = findViewById(R.id.ivRight)
        leftLabel = findViewById(R.id.tv_left_image_label)
        rightLabel = findViewById(R.id.tv_right_image_label)
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
    }

    /**
     * Both captions get the same fixed color key; bindImages calls this first, so a reused card
     * picks it up again on every bind.
     */
    override fun onThemeChange() {
        leftLabel.setTextColor(ResourceUtil.getColor("White_Constant"))
        rightLabel.setTextColor(ResourceUtil.getColor("White_Constant"))
    }

    /**
     * The showTitle check runs first, then the labelType rules overwrite it: with showTitle false,
     * labelType "title" and title "Cat", the label is hidden and then shown with "Cat". Type
     * "image_size" with width 640 and height 480 shows "640x480". Any other type keeps the first
     * result.
     */
    private fun setTextLeftImageLabel(item: MDImageModel) {
        if (showTitle && !item.title.isNullOrBlank()) {
            show(leftLabel)
            leftLabel.text = item.title
        } else {
            hide(leftLabel)
        }
        if (item.labelType == "image_size" && item.width != null && item.height != null) {
            leftLabel.text = "${item.width}x${item.height}"
            show(leftLabel)
        } else if (item.labelType == "title" && !item.title.isNullOrBlank()) {
            leftLabel.text = item.title
            show(leftLabel)
        }
    }

    /**
     * Unlike the left caption, this ignores showTitle and hides the label whenever neither
     * labelType rule matches, even when a title exists.
     */
    private fun setTextRightImageLabel(item: MDImageModel) {
        if (item.labelType == "image_size" && item.width != null && item.height != null) {
            rightLabel.text = "${item.width}x${item.height}"
            show(rightLabel)
        } else if (item.labelType == "title" && !item.title.isNullOrBlank()) {
            rightLabel.text = item.title
            show(rightLabel)
        } else {
            hide(rightLabel)
        }
    }

    /**
     * Reads only the first two models and throws IndexOutOfBoundsException when fewer are given;
     * later items are ignored. It touches views and starts Glide requests, so it runs on the main
     * thread.
     */
    @MainThread
    override fun bindImages(imageData: List<MDImageModel>) {
        val leftImageData = imageData[0]
        val rightImageData = imageData[1]
        onThemeChange()
        // Screen width minus the horizontal padding on both sides, because toInt() * 2 binds
        // before the minus: a 1080 px screen with 16 px padding gives 1080 - 32 = 1048. The same
        // value serves as both width and height of each resized URL.
        val iconSize =
            ResourceUtil.getScreenWidth() - ResourceUtil.getDimenPx(R.dimen.chat_message_padding_horizontal)
                .toInt() * 2
        val radius = 8f
        // Backgrounds and stroked foregrounds round only the outer corners of each view, mirrored
        // between left and right, so the pair reads as one rounded block.
        leftImageView.background =
            RoundedDrawables.createCornerDrawable(DimenUtil.dpToPxF(radius), 0f, 0f, DimenUtil.dpToPxF(radius), false)
        rightImageView.background =
            RoundedDrawables.createCornerDrawable(0f, DimenUtil.dpToPxF(radius), DimenUtil.dpToPxF(radius), 0f, false)
        leftImageView.foreground =
            RoundedDrawables.createStrokedCornerDrawable(DimenUtil.dpToPxF(radius), 0f, 0f, DimenUtil.dpToPxF(radius))
        rightImageView.foreground =
            RoundedDrawables.createStrokedCornerDrawable(0f, DimenUtil.dpToPxF(radius), DimenUtil.dpToPxF(radius), 0f)
        // One placeholder drawable is shared by both image requests
        val placeholder: GradientDrawable = ResourceUtil.createStrokeDrawable(
            ResourceUtil.getColor("Button_Grey"),
            DimenUtil.dpToPx(1f),
            ResourceUtil.getColor("Button_Grey"),
            DimenUtil.dpToPxF(8f)
        )
        ImageUrlHelper.recordUrl(ImageUrlHelper.normalizeUrl(leftImageData.url))
        ImageUrlHelper.recordUrl(ImageUrlHelper.normalizeUrl(rightImageData.url))
        // Cancels the previous bind's requests before new ones start, so a slow earlier load
        // cannot overwrite a reused view; the cleared target's onLoadCleared puts the placeholder
        // back.
        Glide.with(leftImageView).clear(leftTarget)
        Glide.with(rightImageView).clear(rightTarget)
        // CenterCrop runs before GranularRoundedCorners, so the corners are cut from the cropped
        // image; Glide takes top-left, top-right, bottom-right, bottom-left, which rounds only the
        // left corners here. The target asks for iconSize but never less than 100 px, so a result
        // of 60 becomes 100.
        leftTarget = Glide.with(leftImageView)
            .asBitmap()
            .load(ImageUrlHelper.getResizedUrl(leftImageData.url, iconSize, iconSize))
            .placeholder(placeholder)
            .transform(
                CenterCrop(),
                GranularRoundedCorners(DimenUtil.dpToPxF(radius), 0f, 0f, DimenUtil.dpToPxF(radius))
            )
            .error(ResourceUtil.getDrawable(R.drawable.icon_image_load_error).also {
                it.setTint(ResourceUtil.getColor("Text_Grey3"))
            })
            .into(object :
                CustomTarget<Bitmap>(iconSize.coerceAtLeast(100), iconSize.coerceAtLeast(100)) {
                override fun onResourceReady(
                    resource: Bitmap,
                    transition: Transition<in Bitmap>?
                ) {
                    leftImageView.scaleType = ImageView.ScaleType.CENTER_CROP
                    leftImageView.setImageBitmap(resource)
                    // Drops the rounded background once the bitmap, already rounded by the
                    // transform, is shown; the stroked foreground stays on top.
                    leftImageView.background = null
                }

                override fun onLoadCleared(placeholder: Drawable?) {
                    // Runs when the request is cleared, by the next bind or by Glide, and swaps in
                    // the placeholder so the view stops holding the released bitmap.
                    leftImageView.setImageDrawable(placeholder)
                }

                override fun onLoadStarted(placeholder: Drawable?) {
                    super.onLoadStarted(placeholder)
                    // The placeholder is set only when the view is empty; a rebind has already
                    // put it in when the previous request was cleared.
                    if (leftImageView.drawable == null) {
                        placeholder?.let {
                            leftImageView.setImageDrawable(placeholder)
                        }
                    }

                }

                override fun onLoadFailed(errorDrawable: Drawable?) {
                    super.onLoadFailed(errorDrawable)
                    // Replaces the image only when Glide supplies an error drawable; with null,
                    // whatever the view already shows remains.
                    errorDrawable?.let {
                        leftImageView.setImageDrawable(errorDrawable)
                    }
                }

            })
        setTextLeftImageLabel(item = leftImageData)
        // 设置右边图片
        rightTarget = Glide.with(rightImageView)
            .asBitmap()
            .load(ImageUrlHelper.getResizedUrl(rightImageData.url, iconSize, iconSize))
            .placeholder(placeholder)
            .transform(
                CenterCrop(),
                GranularRoundedCorners(0f, DimenUtil.dpToPxF(radius), DimenUtil.dpToPxF(radius), 0f)
            )
            .error(ResourceUtil.getDrawable(R.drawable.icon_image_load_error).also {
                it.setTint(ResourceUtil.getColor("Text_Grey3"))
            })
            .into(object :
                CustomTarget<Bitmap>(iconSize.coerceAtLeast(100), iconSize.coerceAtLeast(100)) {
                override fun onResourceReady(
                    resource: Bitmap,
                    transition: Transition<in Bitmap>?
                ) {
                    rightImageView.scaleType = ImageView.ScaleType.CENTER_CROP
                    rightImageView.setImageBitmap(resource)
                    rightImageView.background = null
                }

                override fun onLoadCleared(placeholder: Drawable?) {
                    rightImageView.setImageDrawable(placeholder)
                }

                override fun onLoadStarted(placeholder: Drawable?) {
                    super.onLoadStarted(placeholder)
                    if (rightImageView.drawable == null) {
                        placeholder?.let {
                            rightImageView.setImageDrawable(placeholder)
                        }
                    }
                }

                override fun onLoadFailed(errorDrawable: Drawable?) {
                    super.onLoadFailed(errorDrawable)
                    errorDrawable?.let {
                        rightImageView.setImageDrawable(errorDrawable)
                    }
                }

            })

        setTextRightImageLabel(rightImageData)
        // Normalized URLs that come back null are dropped, so this list holds one or two entries,
        // left before right, and a URL's index can differ from its side.
        val imageUrls = listOf(
            ImageUrlHelper.normalizeUrl(leftImageData.url),
            ImageUrlHelper.normalizeUrl(rightImageData.url)
        ).filterNotNull()
        // Always holds two configs, left then right, even when imageUrls is shorter; the
        // right-click handler trims it to match. The description falls back to the model's
        // description when the title is null.
        val webPageUrls = listOf(
            WebImageConfig(
                webPageUrl = leftImageData.getWebPageUrl(),
                serverWidth = leftImageData.width,
                serverHeight = leftImageData.height,
                describe = leftImageData.title ?: leftImageData.description
            ),
            WebImageConfig(
                webPageUrl = rightImageData.getWebPageUrl(),
                serverWidth = rightImageData.width,
                serverHeight = rightImageData.height,
                describe = rightImageData.title ?: rightImageData.description
            )
        )
        // Listeners are replaced on each bind, so they capture the current bind's lists.
        leftImageView.setOnClickListener {
            onLeftImageClick(
                leftImageData, imageUrls,
                this, webPageUrls, it
            )
        }
        rightImageView.setOnClickListener {
            onRightImageClick(
                rightImageData, imageUrls,
                this, webPageUrls, it
            )
        }
    }

    override fun setReportDelegate(delegate: ReportDelegate) {
        this.reportDelegate = delegate
    }

    /**
     * One listener is attached to both images and both captions, so a long press on any picture or
     * label reaches it.
     */
    override fun setIVLongClick(listener: OnLongClickListener) {
        leftImageView.setOnLongClickListener(listener)
        rightImageView.setOnLongClickListener(listener)
        leftLabel.setOnLongClickListener(listener)
        rightLabel.setOnLongClickListener(listener)
    }

    /**
     * The card is its own root view.
     */
    override fun getView(): View {
        return this
    }

    override fun setClickViewMore(click: OnClickListener?) {
        // This card has no "view more" action
    }

    /**
     * Affects only the left caption, and only at the next bindImages call.
     */
    fun setShowTitleTV(showTitle: Boolean) {
        this.showTitle = showTitle
    }

    fun isShowTitleTV(): Boolean {
        return showTitle
    }

    /**
     * A null model URL does nothing. Otherwise it always opens the preview at index 0 with both
     * views registered as transition sources under keys 0 and 1, then reports position 0 if a
     * delegate is set.
     */
    private fun onLeftImageClick(
        item: MDImageModel,
        uris: List<String>,
        view: MDDoubleImageView,
        params: List<WebImageConfig>,
        v: View
    ) {
        if (item.url != null) {
            ChatFileUtil.sendFileCardsWithViewBounds(
                null, uris, 0, mutableMapOf(0 to view.leftImageView,
                    1 to view.rightImageView),
                sourceWidth = view.leftImageView.width,
                sourceHeight = view.leftImageView.width,
                imageConfigs = params
            )
            view.reportDelegate?.reportEvent(0, item.url)
        }
    }

    private fun onRightImageClick(
        item: MDImageModel,
        uris: List<String>,
        view: MDDoubleImageView,
        params: List<WebImageConfig>,
        v: View
    ) {
        if (item.url != null) {
            // Opens the preview at the right image's index in uris, which is 0 when the left URL
            // was dropped, with the thumbnail map and configs keyed to match.
            val index = uris.lastIndexOf(ImageUrlHelper.normalizeUrl(item.url))
            // When both sides normalize to the same URL, lastIndexOf returns 1, so the preview
            // still opens on the right entry; when uris holds only the right URL, takeLast(1)
            // keeps just the right config.
            ChatFileUtil.sendFileCardsWithViewBounds(
                null, uris, index, if (index == 0) mutableMapOf(0 to view.rightImageView) else mutableMapOf(0 to view.leftImageView,
                    1 to view.rightImageView),
                sourceWidth = view.rightImageView.width,
                sourceHeight = view.rightImageView.width,
                imageConfigs = params.takeLast(uris.size)
            )
            // Reports position 1 for the right image wherever it sits in uris.
            view.reportDelegate?.reportEvent(1, item.url)
        }
    }
}
