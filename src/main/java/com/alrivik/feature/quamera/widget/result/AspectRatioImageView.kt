/*
 * Sizes an image view to the aspect ratio of its drawable's intrinsic size. A boolean chooses
 * which side is taken from the measure spec, and the other side is derived from the ratio. If the
 * derived side exceeds a bounded spec, both sides are scaled down to fit. setHeight changes that
 * choice for later measure passes, and isHeight reads it back.
 */
package com.alrivik.feature.quamera.widget.result

import android.content.Context
import android.util.AttributeSet
import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI
import com.alrivik.ui.widget.roundedimageview.RoundedImageView
import kotlin.math.min

class AspectRatioImageView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RoundedImageView(context, attrs, defStyleAttr) {

    /**
     * True keeps the height from the spec and derives the width; false does the reverse. The
     * default is the height.
     */
    private var fixHeight = true

    fun isHeight(): Boolean {
        if (InstrumentAPI.support(`$surgeonFlag`, "1")) {
            return `$surgeonFlag`!!.`surgeon$dispatch`("1", arrayOf<Any>(this)) as Boolean
        }
        return fixHeight
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val drawable = drawable
        if (drawable != null && drawable.intrinsicWidth > 0 && drawable.intrinsicHeight > 0) {
            val intrinsicWidth: Int = drawable.intrinsicWidth
            val intrinsicHeight: Int = drawable.intrinsicHeight
            // Width over height: a 400x200 drawable gives 2.0. Both sides were checked positive
            // above, so this never divides by zero.
            val ratio = intrinsicWidth.toFloat() / intrinsicHeight.toFloat()

            val widthMode = MeasureSpec.getMode(widthMeasureSpec)
            val heightMode = MeasureSpec.getMode(heightMeasureSpec)
            val availableWidth = MeasureSpec.getSize(widthMeasureSpec)
            val availableHeight = MeasureSpec.getSize(heightMeasureSpec)

            var finalWidth: Int
            var finalHeight: Int

            if (fixHeight) {
                finalHeight = when (heightMode) {
                    MeasureSpec.EXACTLY -> availableHeight
                    MeasureSpec.AT_MOST -> min(intrinsicHeight, availableHeight)
                    else -> intrinsicHeight
                }

                // Example: a ratio of 2.0 with an EXACTLY 300 height gives a width of 600.
                finalWidth = (finalHeight * ratio).toInt()

                // An UNSPECIFIED width has no limit, so it is left as is. Otherwise an overflowing
                // width is clamped and the height recomputed: AT_MOST 500 turns 600x300 into
                // 500x250. toInt truncates, so the result can be a pixel off the exact ratio.
                if (widthMode != MeasureSpec.UNSPECIFIED && finalWidth > availableWidth) {
                    finalWidth = availableWidth
                    finalHeight = (finalWidth / ratio).toInt()
                }
            } else {
                finalWidth = when (widthMode) {
                    MeasureSpec.EXACTLY -> availableWidth
                    MeasureSpec.AT_MOST -> min(intrinsicWidth, availableWidth)
                    else -> intrinsicWidth
                }

                finalHeight = (finalWidth / ratio).toInt()

                // The same clamp applies to the height when the width is the fixed side.
                if (heightMode != MeasureSpec.UNSPECIFIED && finalHeight > availableHeight) {
                    finalHeight = availableHeight
                    finalWidth = (finalHeight * ratio).toInt()
                }
            }

            setMeasuredDimension(finalWidth, finalHeight)
        } else {
            // Without a drawable of intrinsic size there is no ratio, so default measuring applies.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }

    fun setHeight(fixHeight: Boolean) {
        if (InstrumentAPI.support(`$surgeonFlag`, "2")) {
            `$surgeonFlag`!!.`surgeon$dispatch`("2", arrayOf<Any>(this, fixHeight))
            return
        }
        this.fixHeight = fixHeight
    }

    companion object {
        // Patch hook: when set and supporting a method index, the call is handed to it
        @Transient
        private var `$surgeonFlag`: ISurgeon? = null
    }
}
