/*
 * A single-line text bubble built on ArrowBubbleLayout. The constructor sets the parent's arrow
 * side, arrow size, corner radius and colors, then adds a centered, ellipsized white TextView in
 * the body area. onMeasure sizes the width from the text, with a floor large enough for both
 * corners plus the arrow. The height is fixed at the body height plus the arrow height.
 */
package com.alrivik.feature.player.ui.view

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.alrivik.ui.resource.ResourceUtil
import dimen.DimenUtils
import kotlin.math.ceil

class TextGuideBubbleView(
    context: Context,
    text: String,
    arrowTop: Boolean,
    bodyHeightDp: Float = 24f,
    arrowWidthDp: Float = 16f
) : ArrowBubbleLayout(context) {

    private val horizontalPadding =
        DimenUtils.dpToPxI(8f)
    private val bodyHeight =
        DimenUtils.dpToPxI(bodyHeightDp)

    private val textView: TextView = TextView(context).apply {
        this.text = text
        setSingleLine()
        ellipsize = TextUtils.TruncateAt.END // 如果显示不下，末尾以“...”省略
        includeFontPadding = false
        gravity = Gravity.CENTER
        typeface = Typeface.create("sans-serif-medium", Typeface.NORMAL)
        setTextColor(Color.WHITE)
        setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.convertDpToPixel(12f).toFloat())
        setPadding(horizontalPadding, 0, horizontalPadding, 0)
    }

    init {
        // These inherited properties must be assigned before addView, because arrowHeight feeds
        // the text's top margin below. onMeasure also reads cornerRadius, arrowWidth and
        // arrowHeight.
        arrowAtTop = arrowTop
        arrowWidth = ResourceUtil.convertDpToPixel(arrowWidthDp).toFloat()
        arrowHeight = ResourceUtil.convertDpToPixel(6f).toFloat()
        cornerRadius = ResourceUtil.convertDpToPixel(6f).toFloat()
        fillColor = Color.WHITE
        gradientColors = 0xFF326DFE.toInt() to 0xFF0C53FF.toInt()
        addView(
            textView, FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                bodyHeight
            ).apply {
                // With the arrow on top, the text moves down by the arrow height. Otherwise the
                // text takes the first bodyHeight pixels and the arrow height is left below it.
                topMargin = if (arrowTop) arrowHeight.toInt() else 0
            })
        contentDescription = text
    }

    /**
     * 重新定义onMeasure的方法，在这里对textView进行测量，对宽高进行定义
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Example with the defaults: 8 dp padding on each side and 50 dp of text gives 66 dp. The
        // floor is 2×6 + 16 = 28 dp, so the width is 66 dp. A very short text falls back to 28 dp.
        val wantedWidth = ceil(
            Math.max(
                (2 * horizontalPadding) + ceil(
                    textView.paint.measureText(
                        textView.text.toString()
                    )
                ),
                ceil(2 * cornerRadius + arrowWidth)
            )
        ).toInt()
        // resolveSize lets the parent cap the width: an AT_MOST spec clamps it and an EXACTLY spec
        // overrides it, and the text then ends in an ellipsis. The height spec from the parent is
        // ignored.
        super.onMeasure(
            MeasureSpec.makeMeasureSpec(
                resolveSize(
                    wantedWidth,
                    widthMeasureSpec
                ), MeasureSpec.EXACTLY
            ),
            MeasureSpec.makeMeasureSpec(
                bodyHeight + arrowHeight.toInt(),
                MeasureSpec.EXACTLY
            )
        )
    }
}
