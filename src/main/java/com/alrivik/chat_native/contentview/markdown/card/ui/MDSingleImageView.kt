/*
 * Shows one markdown image in a chat card, sizing the image view from the image's aspect ratio and
 * loading a thumbnail with Glide. onCreate must run first: it creates the image view and two
 * overlay labels, and it anchors the labels to the image's bottom-left and top-left corners.
 * bindImages takes the first model and picks a fit-width or fit-height layout by ratio. Each bind
 * path resizes the view, re-anchors it with a ConstraintSet and starts a Glide request whose
 * CustomTarget is kept in imageTarget, so the next bind can cancel it. The URL and config stored
 * while binding feed the click handler, which hands the image to ChatFileUtil and reports the tap.
 */
package com.alrivik.chat_native.contentview.markdown.card.ui

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.MainThread
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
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
import kotlin.math.max
import kotlin.math.min
import app.chat.report.CardReporter
import ai.writecard.RoundedDrawables
import util.dpToPx
import app.chat.util.hide
import app.chat.util.show

class MDSingleImageView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), MDImageCardView {

    /**
     * Set by setReportDelegate; the click handler reports through it only when a delegate has been
     * set.
     */
    private var reportDelegate: ReportDelegate? = null

    private val imageView = ImageView(context)  // 图片
    private val labelView = TextView(context)      // 角标文字
    /**
     * Top-left badge shown only for images whose ratio is above 3 or below 0.5; bindImages hides
     * it at the start of every bind.
     */
    private val longImageLabel = TextView(context)
    /**
     * Read by both bind paths, which hide the label when it is false, though the labelType block
     * in bindImages can still show the label afterwards.
     */
    private var showTitle = true
    /**
     * Computed on first access and then cached, so the width stays fixed for the life of this
     * view.
     */
    private val viewWidthLazy = lazy { computeMaxWidth() }

    var isShowTitleTV: Boolean
        get() = showTitle
        set(value) {
            showTitle = value
        }

    /**
     * URL of the bound image; it stays null until bindImages runs, so taps on an unbound view do
     * nothing.
     */
    private var imageUrl: String? = null

    /**
     * Glide target of the latest request, kept so that the next bindImages can clear it before
     * starting a new load.
     */
    private var imageTarget: CustomTarget<Bitmap>? = null

    /**
     * Holds one config built from the model's raw width, height, title or description and web page
     * URL, and is passed to ChatFileUtil on tap.
     */
    var imageInfoList: List<WebImageConfig> = emptyList()
        set(value) {
            field = value
        }

    /**
     * Must run before bindImages, because it gives the children the ids that every ConstraintSet
     * in this class refers to.
     */
    override fun onCreate() {
        // 生成ID
        imageView.id = View.generateViewId()
        labelView.id = View.generateViewId()
        longImageLabel.id = View.generateViewId()

        // 添加图片
        addView(imageView)

        // Passes the local path at index 0, a map from that index to this image view, the view's
        // current size and the config list.
        imageView.setOnClickListener {
            val url = imageUrl
            if (url != null) {
                ChatFileUtil.sendFileCardsWithViewBounds(
                    null,
                    listOf(ImageUrlHelper.getLocalPath(url)!!),
                    0,
                    mutableMapOf<Int, View>(0 to imageView),
                    sourceWidth = imageView.width,
                    sourceHeight = imageView.height,
                    imageConfigs = imageInfoList
                )
                reportDelegate?.reportEvent(0, imageUrl!!)
            }
        }

        labelView.apply {
            setTextSize(11f)
            gravity = Gravity.START
            maxLines = 1
            ellipsize = android.text.TextUtils.TruncateAt.END
            setPadding(5f.dpToPx(), 2f.dpToPx(), 5f.dpToPx(), 2f.dpToPx())
            background = ResourceUtil.getDrawable(R.drawable.bg_image_title_text)
            val lp = LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                marginStart = 8f.dpToPx()
                bottomMargin = 8f.dpToPx() // 距离底边
            }
            addView(this, lp)
        }
        longImageLabel.apply {
            setTextSize(11f)
            gravity = Gravity.START
            maxLines = 1
            ellipsize = android.text.TextUtils.TruncateAt.END
            setPadding(5f.dpToPx(), 2f.dpToPx(), 5f.dpToPx(), 2f.dpToPx())
            background = ResourceUtil.getDrawable(R.drawable.bg_image_title_text)
            val lp = LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                marginStart = 8f.dpToPx()
                topMargin = 8f.dpToPx() // 距离左上角
            }
            addView(this, lp)
        }

        //先addView，再set anchor属性
        val set = ConstraintSet().apply {
            // clone copies the constraints of the children present now, so the image and labels
            // must already be added for their ids to be connected.
            clone(this@MDSingleImageView)

            // 标签放左下角
            connect(labelView.id, ConstraintSet.START, imageView.id, ConstraintSet.START)
            connect(labelView.id, ConstraintSet.BOTTOM, imageView.id, ConstraintSet.BOTTOM)

            // 长图标签放左上角
            connect(longImageLabel.id, ConstraintSet.START, imageView.id, ConstraintSet.START)
            connect(longImageLabel.id, ConstraintSet.TOP, imageView.id, ConstraintSet.TOP)
        }
        // Applying this writes only the label anchors; the image gets its parent constraints
        // later, in each bind path.
        set.applyTo(this)
    }

    /**
     * Caps the width at the screen width minus the horizontal chat padding on both sides, and also
     * at this layout's maxWidth.
     */
    private fun computeMaxWidth(): Int {
        return min(
            ResourceUtil.getScreenWidth() - 2 * ResourceUtil.getDimen(R.dimen.chat_message_padding_horizontal)
                .toInt(), maxWidth
        )
    }

    @MainThread
    override fun bindImages(imageData: List<MDImageModel>) {
        // Only the first model is used, and indexing throws if the list is empty.
        val imageModel = imageData[0]
        // A missing or zero width or height becomes 1080, so an image with no size gets ratio 1
        // and takes the fit-height branch; the report on the next line still sees the raw values.
        var w = imageModel.width ?: 1080
        var h = imageModel.height ?: 1080
        CardReporter.reportImageShow(imageModel.url, imageModel.width, imageModel.height)
        if (w == 0) {
            w = 1080
        }
        if (h == 0) {
            h = 1080
        }
        val ratio = w.toFloat() / h.toFloat()

        imageUrl = imageModel.url
        imageInfoList = mutableListOf(
            WebImageConfig(
                imageModel.getWebPageUrl(),
                imageModel.width,
                imageModel.height,
                imageModel.title ?: imageModel.description
            )
        )

        // Cancels the previous request first so its callbacks cannot overwrite the new image; the
        // cleared target's onLoadCleared resets the drawable.
        Glide.with(imageView).clear(imageTarget)
        // Reapplies the label text colors on every bind.
        onThemeChange()
        longImageLabel.hide()
        // Reset here because a failed load switches to CENTER, and the fit-height target never
        // sets the scale type back itself.
        imageView.scaleType = ImageView.ScaleType.CENTER_CROP
        // Ratios are tested in order: exactly 3 takes the normal fit-width branch, and exactly 1.5
        // or 0.5 takes fit-height. A 4000x1000 image (ratio 4) passes the view width and a third
        // of it, so a 1000 px view is 333 high. Below 0.5 the code passes 108 by 216 dp, so the
        // width is half the fixed height whatever the real ratio is.
        if (ratio > 3) {
            // 超长横图 fix宽度
            bindFitWidth(imageModel, getViewWidth(), (getViewWidth() * 0.333f).toInt())
            longImageLabel.show()
            longImageLabel.text = "长图"
        } else if (ratio > 1.5f) {
            // 正常横图 fix宽度
            bindFitWidth(imageModel, w, h)
        } else if (ratio < 0.5f) {
            // 超长竖图 fix高度
            bindFitHeight(imageModel, 108f.dpToPx(), 108f.dpToPx() * 2)
            longImageLabel.show()
            longImageLabel.text = "长图"
        } else {
            // 正常竖图 fix高度
            bindFitHeight(imageModel, w, h)
        }

        // -------- 设置角标 --------
        val labelType = imageModel.labelType
        // Runs after the bind path has set the label from showTitle, so a matching labelType
        // overrides that text and shows the label even when showTitle is false; any other value
        // leaves the bind path's result.
        if (labelType != null) {
            if (labelType == "image_size" && imageModel.width != null && imageModel.height != null) {
                // Uses the model's raw dimensions rather than the 1080 defaults, which is why both
                // must be non-null.
                labelView.text = "${imageModel.width}x${imageModel.height}"
                labelView.show()
            } else if (labelType == "title") {
                val title = imageModel.title
                if (!title.isNullOrBlank()) {
                    labelView.text = title
                    labelView.show()
                }
            }
        }
        // Prefetches the same local path that the click handler later uses.
        ImageUrlHelper.getLocalPath(imageModel.url).let {
            ImageUrlHelper.prefetch(it)
        }
        // Reads the width the bind path just assigned in its LayoutParams, not a measured width.
        val iWidth = imageView.layoutParams.width

        // Keeps 8 dp free on each side of the label; an image 375 px wide at 3x density gives 327
        // px.
        labelView.maxWidth = iWidth - 8f.dpToPx() * 2
    }

    private fun getViewWidth(): Int {
        return viewWidthLazy.value
    }

    /**
     * Fills the capped view width, scales the height by h/w, then centers the view and loads a
     * thumbnail at that size.
     */
    private fun bindFitWidth(imageModel: MDImageModel, w: Int, h: Int) {
        val viewWidth = getViewWidth()
        // Example: a view width of 1000 with w=2000 and h=1000 gives a height of 500.
        val targetHeight = (viewWidth.toFloat() * h.toFloat() / w.toFloat()).toInt()
        imageView.layoutParams = LayoutParams(viewWidth, targetHeight)

        // Constraining all four sides to the parent centers the fixed-size view horizontally.
        ConstraintSet().apply {
            clone(this@MDSingleImageView)
            connect(imageView.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
            connect(imageView.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
            connect(imageView.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
            connect(imageView.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
        }.applyTo(this)
        //update bg
        imageView.apply {
            // The rounded background shows while loading and onResourceReady removes it once the
            // bitmap is in place; the stroked foreground stays on as the border.
            this.background = RoundedDrawables.createCornerDrawable(
                8f.dpToPx(),
                8f.dpToPx(),
                8f.dpToPx(),
                8f.dpToPx(),
                false
            )
            this.foreground = RoundedDrawables.createStrokedCornerDrawable(
                8f.dpToPx(),
                8f.dpToPx(),
                8f.dpToPx(),
                8f.dpToPx()
            )
        }
        // Requests a thumbnail URL sized to the view, then center-crops the bitmap and rounds its
        // corners by 8 dp to match the view's drawables.
        val options = Glide.with(imageView)
            .asBitmap()
            .load(ImageUrlHelper.buildThumbnailUrl(imageModel.url, viewWidth, targetHeight))
            .transform(
                CenterCrop(),
                GranularRoundedCorners(
                    8f.dpToPx().toFloat(),
                    8f.dpToPx().toFloat(),
                    8f.dpToPx().toFloat(),
                    8f.dpToPx().toFloat()
                )
            )
            .error(
                ResourceUtil.getDrawable(R.drawable.icon_image_load_error).apply {
                    // Tints the error icon grey; a fresh drawable is fetched on each bind.
                    setTint(
                        ResourceUtil.getColorByName("Text_Grey3")
                    )
                }
            )
        // CustomTarget rejects sizes that are not positive, so each side is held to at least 100
        // px.
        imageTarget = options.into(object : CustomTarget<Bitmap>(max(100, viewWidth), max(100, targetHeight)) {
            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                // Restores CENTER_CROP in case an earlier failure on this view switched it to
                // CENTER.
                imageView.scaleType = ImageView.ScaleType.CENTER_CROP
                imageView.setImageBitmap(resource)
                imageView.background = null
            }

            override fun onLoadFailed(errorDrawable: Drawable?) {
                super.onLoadFailed(errorDrawable)
                // CENTER keeps the error icon at its own size instead of cropping it to the view.
                imageView.scaleType = ImageView.ScaleType.CENTER
                errorDrawable?.let {
                    imageView.setImageDrawable(it)
                }
            }

            override fun onLoadStarted(placeholder: Drawable?) {
                super.onLoadStarted(placeholder)
                // Sets a placeholder only when the view shows nothing yet, so existing content
                // stays until a result arrives.
                if (imageView.drawable == null) {
                    placeholder?.let { imageView.setImageDrawable(it) }
                }
            }

            // The bitmap goes back to Glide when the request is cleared, so it is no longer shown.
            override fun onLoadCleared(placeholder: Drawable?) {
                imageView.setImageDrawable(placeholder)
            }
        })

        // label
        if (showTitle) {
            val imageTitle = imageModel.title
            if (!imageTitle.isNullOrBlank()) {
                labelView.show()
                // In this path, titles over 12 characters are cut to 12 plus an ellipsis;
                // bindFitHeight shows the full title, limited only by one line and the label's max
                // width.
                if (imageTitle.length > 12) {
                    labelView.text = imageTitle.take(12) + "..."
                } else {
                    labelView.text = imageTitle
                }
            } else {
                labelView.hide()
            }
        } else {
            labelView.hide()
        }
    }

    /**
     * 竖图或者接近屏幕宽的横图
     */
    private fun bindFitHeight(imageModel: MDImageModel, w: Int, h: Int) {
        // The height is two thirds of the view width and the width follows w/h, capped at the view
        // width. With a 1000 px view, 1200x1000 gives 667 high by 800 wide, and 1500x1000 is
        // capped at 1000 wide.
        val fixHeight = (getViewWidth() * 0.667).toInt()
        val computedWidth = fixHeight.toFloat() * w / h
        val fixWidth = min(computedWidth.toInt(), getViewWidth())
        imageView.layoutParams = LayoutParams(fixWidth, fixHeight)

        ConstraintSet().apply {
            clone(this@MDSingleImageView)
            // Clearing END and anchoring START left-aligns the narrower view instead of centering
            // it.
            clear(imageView.id, ConstraintSet.END)
            connect(imageView.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
            connect(imageView.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
            connect(imageView.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
        }.applyTo(this)
        //update bg
        imageView.apply {
            this.background = RoundedDrawables.createCornerDrawable(
                8f.dpToPx(),
                8f.dpToPx(),
                8f.dpToPx(),
                8f.dpToPx(),
                false
            )
            this.foreground = RoundedDrawables.createStrokedCornerDrawable(
                8f.dpToPx(),
                8f.dpToPx(),
                8f.dpToPx(),
                8f.dpToPx()
            )
        }
        val options = Glide.with(imageView)
            .asBitmap()
            .load(ImageUrlHelper.buildThumbnailUrl(imageModel.url, fixWidth, fixHeight))
            .transform(
                CenterCrop(),
                GranularRoundedCorners(
                    8f.dpToPx().toFloat(),
                    8f.dpToPx().toFloat(),
                    8f.dpToPx().toFloat(),
                    8f.dpToPx().toFloat()
                )
            )
            .error(
                ResourceUtil.getDrawable(R.drawable.icon_image_load_error).apply {
                    setTint(
                        ResourceUtil.getColorByName("Text_Grey3")
                    )
                }
            )
        // Unlike the fit-width target, this one sets no scale type on success and depends on
        // bindImages having set CENTER_CROP.
        imageTarget = options.into(object : CustomTarget<Bitmap>(max(100, fixWidth), max(100, fixHeight)) {
            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                imageView.setImageBitmap(resource)
                imageView.background = null
            }

            override fun onLoadFailed(errorDrawable: Drawable?) {
                super.onLoadFailed(errorDrawable)
                imageView.scaleType = ImageView.ScaleType.CENTER
                errorDrawable?.let {
                    imageView.setImageDrawable(it)
                }
            }

            override fun onLoadStarted(placeholder: Drawable?) {
                super.onLoadStarted(placeholder)
                if (imageView.drawable == null) {
                    placeholder?.let { imageView.setImageDrawable(it) }
                }
            }

            // Called when the request is cleared, as on the next bind, and replaces the bitmap in
            // the view.
            override fun onLoadCleared(placeholder: Drawable?) {
                imageView.setImageDrawable(placeholder)
            }
        })

        // label
        if (showTitle) {
            val imageTitle = imageModel.title
            if (!imageTitle.isNullOrBlank()) {
                labelView.show()
                labelView.text = imageModel.title
            } else {
                labelView.hide()
            }
        } else {
            labelView.hide()
        }
    }

    override fun onThemeChange() {
        // Both labels use a constant white, so their text color does not follow the theme.
        labelView.setTextColor(ResourceUtil.getColorByName("White_Constant"))
        longImageLabel.setTextColor(ResourceUtil.getColorByName("White_Constant"))
    }

    override fun getView(): View {
        return this
    }

    override fun setClickViewMore(click: OnClickListener?) {

    }

    override fun setIVLongClick(longClick: OnLongClickListener) {
        // Only the image view gets the long-click listener; the labels do not.
        imageView.setOnLongClickListener(longClick)
    }

    override fun setReportDelegate(delegate: ReportDelegate) {
       this.reportDelegate = delegate
    }

}
