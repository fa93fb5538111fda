/*
 * Draws a label diagonally across a corner by rotating an inner single-line text view 45 degrees
 * and shifting it toward the left or right edge. The outer view's height is its width times a
 * ratio read from XML, and the inner label's height is its own width times a separate ratio. The
 * text, colour and background setters pass their values straight to the inner view, while gravity
 * changes and layout changes re-run the rotation and shift. bindAwards chooses day or night colour
 * and background, falls back to the other mode's value, and loads the background bitmap through a
 * callback from the service locator.
 */
package com.norveza.novel.platform.reader.cover

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView

import com.bririlin.browser.R
import com.norveza.reader.cover.bean.AwardsInfo

import kotlin.math.PI
import kotlin.math.sin

import dimen.DimenUtils

import app.service.api.AdService

import locator.ServiceLocator

class CornerTagView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val whiteColor: Int = Color.parseColor("#FFFFFF")
    /**
     * Outer height as a multiple of width, read from the ratio attribute, where 1 gives a square.
     */
    private var heightRatio = 1f
    private val innerView: CornerTagViewInner

    var tagText: String? = "年度人气榜No.1"
        set(value) {
            field = value
            innerView.text = value
        }

    var tagTextColor = whiteColor
        set(value) {
            field = value
            innerView.setTextColor(value)
        }

    /**
     * Only Gravity.LEFT is treated specially, and any other value places the tag on the right.
     */
    var tagGravity = Gravity.RIGHT
        set(value) {
            field = value
            updateTransform()
        }

    /**
     * The setter ignores null, so the current background stays in place.
     */
    var tagDrawable: Drawable? = resources.getDrawable(R.drawable.corner_tag_bg)
        set(value) {
            if (value != null) {
                field = value
                innerView.background = value
            }
        }

    init {
        // The inner view must exist before tagGravity is assigned below, because its setter calls
        // updateTransform, which reads the inner view.
        innerView = CornerTagViewInner(context)
        innerView.background = tagDrawable
        innerView.text = tagText
        innerView.setTextColor(tagTextColor)
        addView(innerView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.CornerTagView, defStyleAttr, 0)
        try {
            // Assigning through the setter runs updateTransform while the inner width and height
            // are still 0, so only the rotation takes effect until onLayout runs it again.
            tagGravity = typedArray.getInteger(R.styleable.CornerTagView_tagGravity, Gravity.RIGHT)
            heightRatio = typedArray.getFloat(R.styleable.CornerTagView_ratio, 1f)
        } catch (_: Exception) {
        } finally {
            // Any exception while reading attributes is swallowed, and values not yet read keep
            // their defaults; the typed array is recycled in every case.
            typedArray.recycle()
        }

    }

    // Rotates the inner label by 45 degrees so it lies diagonally across the chosen corner.
    private fun updateTransform() {
        val angle = 45 * PI / 180
        // sin(45°) is about 0.707, so a 100×20 label gives halfHeight ≈ 14.1, halfWidth 50, deltaX
        // ≈ 50 − 35.4 + 14.1 ≈ 28.8 and deltaY ≈ 35.4 − 14.1 ≈ 21.3.
        val halfHeight = innerView.height * sin(angle)
        val halfWidth = innerView.width / 2
        val deltaX = halfWidth - halfWidth * sin(angle) + halfHeight
        val deltaY = (halfWidth * sin(angle) - halfHeight)
        // d mirrors the shift and the rotation: LEFT rotates by −45° and moves left, and any other
        // gravity rotates by +45° and moves right.
        val d = if (tagGravity == Gravity.LEFT) -1 else 1
        // Rotation pivots on the top centre of the label.
        innerView.pivotX = innerView.width / 2f
        innerView.pivotY = 0f
        innerView.translationX = d * deltaX.toFloat()
        innerView.translationY = deltaY.toFloat()
        innerView.rotation = d * 45f
    }

    /**
     * Night mode prefers the night values and day mode the day values, each falling back to the
     * other. A colour that fails to parse becomes white, a null or empty URL leaves the background
     * unchanged, and the text is set even when it is null.
     */
    fun bindAwards(awardsInfo: AwardsInfo, isNight: Boolean) {
        var textColor = if (isNight) awardsInfo.textColorNight ?: awardsInfo.textColor else awardsInfo.textColor ?: awardsInfo.textColorNight
        var bgImgUrl =if (isNight) awardsInfo.bgNightImgUrl ?: awardsInfo.bgImgUrl else awardsInfo.bgImgUrl ?: awardsInfo.bgNightImgUrl
        tagText = awardsInfo.text
        textColor?.run {
            tagTextColor = try { Color.parseColor(this) } catch (e: Exception) { whiteColor }
        }
        bgImgUrl?.run {
            if (isNotEmpty()) {
                // The background is replaced only when the callback delivers a non-null bitmap.
                ServiceLocator.getService(AdService::class.java).showAd(context, this, object : AdService.AdBitmapCallback {
                    override fun onBitmapLoaded(bitmap: Bitmap?) {
                        bitmap?.run {
                            tagDrawable = BitmapDrawable(this)
                        }
                    }

                })
            }
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // The transform is re-run only when the bounds change, because the translation depends on
        // the inner view's size.
        if (changed) {
            updateTransform()
        }
    }

    /**
     * The incoming height spec is ignored: the width is kept exactly and the height is forced to
     * width × heightRatio, rounded.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val size = MeasureSpec.getSize(widthMeasureSpec)
        val w = MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY)
        val h = MeasureSpec.makeMeasureSpec(DimenUtils.roundToInt(size * heightRatio), MeasureSpec.EXACTLY)
        super.onMeasure(w, h)
    }

    /**
     * Label whose height is its width times ratio (0.203 unless changed) and whose left and right
     * padding scales with that height after layout.
     */
    private class CornerTagViewInner @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
    ) : TextView(context, attrs, defStyleAttr) {

        private var ratio = 0.203f

        init {
            // This padding is 10 raw pixels and is not scaled for density.
            val p = 10f.toInt()
            setPadding(p, 0, p, (paint.fontMetrics.descent / 2f).toInt())
            ellipsize = TextUtils.TruncateAt.MIDDLE
            isSingleLine = true
            gravity = Gravity.CENTER
            textSize = 10f
            setTypeface(null, Typeface.BOLD)
            setTextColor(Color.WHITE)
        }

        /**
         * Non-positive ratios are ignored, and a valid one triggers a new layout pass.
         */
        private fun setMRatio(ratio: Float) {
            if (ratio > 0) {
                this.ratio = ratio
                requestLayout()
            }
        }

        override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
            super.onLayout(changed, left, top, right, bottom)
            if (changed) {
                // For example, a 20 px tall label gets 12 px of left and right padding, replacing
                // the initial 10 px while keeping the bottom padding.
                val w = ((bottom - top) * 0.6f).toInt()
                setPadding(w, 0, w, paddingBottom)
            }
        }

        override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
            val size = MeasureSpec.getSize(widthMeasureSpec)
            val w = MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY)
            val h = MeasureSpec.makeMeasureSpec(DimenUtils.roundToInt(size * ratio), MeasureSpec.EXACTLY)
            super.onMeasure(w, h)
        }
    }
}
