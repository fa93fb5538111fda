/*
 * A rounded card for one generated-image slot that switches between three looks: a loading group
 * (looping animation, percentage and a one-line description stacked in the centre), an error group
 * (icon plus message centred over the card), and the image itself, which the caller supplies later
 * through addImageView. The image and an optional divider overlay are inserted at the bottom of
 * contentLayout, so the loading widgets and the long-image tag draw above them. showError hides
 * the loading group, clears the image and hides the overlay, while showLoading hides the error
 * group. The scale type is remembered so that an image added later still receives it.
 */
package com.alrivik.chat_native.contentview.markdown.card.ui

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet

import com.bririlin.browser.R
import com.alrivik.chat_native.contentview.markdown.card.zaodian.ui.ImageDividerOverlay
import com.alrivik.ui.widget.lottie.LottieAnimationViewEx
import com.alrivik.ui.resource.ResourceUtil

import kotlin.jvm.JvmOverloads

import app.chat.util.hide
import app.chat.util.setFontWeight
import app.chat.util.show
import app.ui.DimensionHelper
import util.DimenUtil

class GenerateImageItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : CardView(context, attrs, defStyleAttr) {

    /**
     * Holds the image, the overlay, the loading widgets and the tag, while errorContainer is a
     * separate child of the card itself, added after this layout and so drawn above it.
     */
    private val contentLayout = ConstraintLayout(context)

    internal var imageView: AppCompatImageView? = null
    private var dividerOverlay: ImageDividerOverlay? = null

    private val progressText = AppCompatTextView(context)
    private val descText = AppCompatTextView(context)
    private var longImageTag: AppCompatTextView? = null

    private val errorContainer = LinearLayout(context)
    private val errorText = AppCompatTextView(context)

    private val loadingAnimation = LottieAnimationViewEx(context)

    /**
     * Only stored and read through the accessors below; nothing in this class acts on it.
     */
    internal var hasLoadImage: Boolean = false

    /**
     * Kept here because the image view may not exist yet; addImageView copies it onto the image
     * when it arrives.
     */
    internal var scaleType: ImageView.ScaleType = ImageView.ScaleType.CENTER_CROP

    init {
        addView(contentLayout, FrameLayout.LayoutParams(-1, -1))
        cardElevation = 0f
        radius = DimenUtil.dpToPx(8f).toFloat()
        // Starts with the loading group hidden and paused, so nothing shows until showLoading is
        // called.
        hideLoading()

        progressText.id = View.generateViewId()
        contentLayout.addView(
            progressText,
            FrameLayout.LayoutParams(-2, -2).apply {
                topMargin = DimenUtil.dpToPx(4f)
            }
        )
        // Each ConstraintSet clones the constraints already on the layout before adding its own,
        // so earlier views keep theirs; the bottom link here is then replaced by the vertical
        // chain built further down.
        ConstraintSet().apply {
            clone(contentLayout)
            connect(progressText.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
            connect(progressText.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
            connect(progressText.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
            applyTo(contentLayout)
        }
        progressText.apply {
            textSize = 14f
            setFontWeight(500)
        }

        descText.id = View.generateViewId()
        contentLayout.addView(
            descText,
            FrameLayout.LayoutParams(-2, -2).apply {
                topMargin = DimenUtil.dpToPx(4f)
            }
        )
        ConstraintSet().apply {
            clone(contentLayout)
            connect(descText.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
            connect(descText.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
            connect(descText.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
            applyTo(contentLayout)
        }
        descText.apply {
            gravity = Gravity.CENTER
            textSize = 12f
            maxLines = 1
            ellipsize = TextUtils.TruncateAt.END
            setSingleLine()
            // A fixed width of nine ems, together with single-line mode and end ellipsizing, cuts
            // long descriptions down to one truncated line.
            setEms(9)
        }

        loadingAnimation.id = View.generateViewId()
        contentLayout.addView(
            loadingAnimation,
            FrameLayout.LayoutParams(DimenUtil.dpToPx(24f), DimenUtil.dpToPx(24f))
        )
        ConstraintSet().apply {
            clone(contentLayout)
            connect(loadingAnimation.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
            connect(loadingAnimation.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
            connect(loadingAnimation.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
            applyTo(contentLayout)
        }
        // The animation loops without end once started; only showLoading starts it, and
        // hideLoading and pause stop it.
        loadingAnimation.apply {
            repeatMode = ValueAnimator.RESTART
            repeatCount = ValueAnimator.INFINITE
            setAnimation("chatLoadingLottie/data.json")
        }

        // Stack animation, progress and description as a packed vertical chain
        ConstraintSet().apply {
            clone(contentLayout)
            // The packed chain sets the top and bottom links of all three views again, centring
            // them as one group with the animation above the percentage and the description at the
            // bottom.
            createVerticalChain(
                ConstraintSet.PARENT_ID,
                ConstraintSet.TOP,
                ConstraintSet.PARENT_ID,
                ConstraintSet.BOTTOM,
                intArrayOf(loadingAnimation.id, progressText.id, descText.id),
                floatArrayOf(1f, 1f, 1f),
                ConstraintSet.CHAIN_PACKED
            )
            applyTo(contentLayout)
        }

        errorContainer.apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
        }
        // Centred on the card rather than inside contentLayout, so the error message covers the
        // image area whatever the constraints there are.
        addView(errorContainer, FrameLayout.LayoutParams(-2, -2, Gravity.CENTER))
        AppCompatImageView(context).apply {
            scaleType = ImageView.ScaleType.CENTER
            setImageDrawable(ResourceUtil.getDrawable(R.drawable.icon_image_load_error).apply {
                setTint(ResourceUtil.getColor("Default_Grey20"))
            })
        }.also {
            errorContainer.addView(it)
        }
        errorText.apply {
            text = "生成失败"
            textSize = DimensionHelper.adjustFloat(14f)
            setTextColor(ResourceUtil.getColor("Default_Grey20"))
        }.also {
            errorContainer.addView(
                it,
                FrameLayout.LayoutParams(
                    -2,
                    -2,
                    Gravity.CENTER
                ).apply {
                    marginStart = DimenUtil.dpToPx(12f)
                    marginEnd = marginStart
                    topMargin = DimenUtil.dpToPx(8f)
                }
            )
        }
        // Stays hidden until showError is called.
        errorContainer.hide()

        applyTextColors()
    }

    /**
     * Index 0 puts the image behind every view already in contentLayout, and index 1 puts the
     * overlay just above the image but still under the loading widgets. The stored scaleType is
     * applied here, so setScaleType calls made before this one still take effect.
     */
    fun addImageView(aImageView: AppCompatImageView, aOverlay: ImageDividerOverlay? = null) {
        contentLayout.addView(
            aImageView,
            0,
            FrameLayout.LayoutParams(-1, -1)
        )
        dividerOverlay = aOverlay
        aOverlay?.let {
            contentLayout.addView(
                it,
                1,
                FrameLayout.LayoutParams(-1, -1)
            )
        }
        aImageView.scaleType = scaleType
        imageView = aImageView
    }

    /**
     * Only one tag is created: a second call returns at once. The tag is added last, so it draws
     * above the image, and it is pinned 8dp from the top-start corner.
     */
    fun showLongImageTag() {
        if (longImageTag != null) {
            return
        }
        AppCompatTextView(context).apply {
            text = "长图"
            textSize = 11f
            background = ResourceUtil.createRoundRectDrawable(
                DimenUtil.dpToPx(4f),
                DimenUtil.dpToPx(4f),
                DimenUtil.dpToPx(4f),
                DimenUtil.dpToPx(4f),
                ResourceUtil.getColorWithAlpha("Black_Constant", 0.5f)
            )
            setPadding(
                DimenUtil.dpToPx(5f),
                DimenUtil.dpToPx(2f),
                DimenUtil.dpToPx(5f),
                DimenUtil.dpToPx(2f)
            )
            setTextColor(ResourceUtil.getColor("White_Constant"))
        }.also {
            contentLayout.addView(
                it,
                ConstraintLayout.LayoutParams(
                    -2,
                    -2
                ).apply {
                    topMargin = DimenUtil.dpToPx(8f)
                    marginStart = topMargin
                    startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                    topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                })
        }.also {
            longImageTag = it
        }
    }

    /**
     * Clearing the field lets a later showLongImageTag create the tag again.
     */
    fun hideLongImageTag() {
        longImageTag?.let {
            contentLayout.removeView(it)
            longImageTag = null
        }
    }

    /**
     * The error state replaces the image: its drawable is dropped and the overlay is hidden.
     * hideError brings neither of them back.
     */
    fun showError(errMsg: String) {
        hideLoading()
        imageView?.setImageDrawable(null)
        // An empty or whitespace-only message, such as "  ", falls back to the default text.
        errorText.text = errMsg.ifBlank { "生成失败" }
        errorContainer.show()
        dividerOverlay?.hide()
    }

    fun hideError() {
        errorContainer.hide()
    }

    /**
     * Hides the error group first, so the two groups never show together through this call.
     */
    fun showLoading() {
        errorContainer.hide()
        progressText.show()
        descText.show()
        loadingAnimation.apply {
            show()
            requestPlay()
        }
    }

    /** Pauses the loading animation where it stands (the card went off screen). */
    fun pause() {
        loadingAnimation.pauseAnimation()
    }

    fun hideLoading() {
        progressText.hide()
        descText.hide()
        loadingAnimation.apply {
            hide()
            pauseAnimation()
        }
    }

    /**
     * The fraction is scaled and truncated with no clamping: 0.456 gives 45.6, which becomes
     * "45%", and 1.2 gives "120%".
     */
    fun setProgress(aProgress: Float) {
        progressText.text = "${(aProgress * 100).toInt()}%"
    }

    fun setDescription(des: String) {
        descText.text = des
    }

    fun applyTextColors() {
        progressText.setTextColor(Color.parseColor("#222222"))
        // The description uses the same grey as the progress text at alpha 0x66, which is about
        // 40% opacity.
        descText.setTextColor(Color.parseColor("#66222222"))
    }

    fun getImageView(): AppCompatImageView? {
        return imageView
    }

    fun getHasLoadImage(): Boolean {
        return hasLoadImage
    }

    fun setHasLoadImage(hasLoadImage: Boolean) {
        this.hasLoadImage = hasLoadImage
    }

    /**
     * Updates the stored value for any image added later and applies it at once to the current
     * image.
     */
    fun setScaleType(scaleType: ImageView.ScaleType) {
        this.scaleType = scaleType
        imageView?.scaleType = scaleType
    }
}
