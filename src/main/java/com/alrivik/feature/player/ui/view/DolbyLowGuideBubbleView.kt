/*
 * A fixed-height guide bubble: a small arrow above a blue gradient pill that holds one line of tip
 * text and a close button. Its width grows with the text but never drops below 172dp. onMeasure
 * forces that width and a 40dp height whatever the parent's specs are. The arrow's horizontal
 * position follows arrowCenterX, clamped by layoutArrow against the width that getBubbleWidthPx
 * computes from the current text. Tapping close hides the bubble, then notifies the optional
 * listener.
 */
package com.alrivik.feature.player.ui.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.Layout
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.bririlin.browser.R
import com.alrivik.ui.resource.ResourceUtil
import util.FontUtils
import kotlin.math.ceil

class DolbyLowGuideBubbleView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    private val arrowView: ImageView = ImageView(context)
    private val tipTextView: TextView
    private var closeListener: (() -> Unit)? = null
    /**
     * The default is 154dp, which is 18dp in from the right edge of a minimum-width bubble. The
     * initializer writes the field without calling the setter, so layoutArrow first runs at the
     * end of init, after tipTextView exists. The clamp uses whatever text is present when this is
     * set, so set the text first.
     */
    var arrowCenterX: Float = (ResourceUtil.dpToPx(172) - ResourceUtil.dpToPx(18)).toFloat()
        set(value) {
            field = value
            layoutArrow()
        }

    init {
        arrowView.scaleType = ImageView.ScaleType.FIT_XY
        arrowView.setImageResource(R.drawable.cloud_talroro_dolby_low_bubble_arrow)

        clipChildren = false
        clipToPadding = false
        // Clickable, so taps on the bubble body are consumed instead of reaching the views beneath
        // it.
        isClickable = true

        addView(
            arrowView,
            LayoutParams(FontUtils.dpToPx(12), FontUtils.dpToPx(6)).apply {
                topMargin = FontUtils.dpToPx(4)
            }
        )

        val contentContainer = FrameLayout(context).apply {
            background = GradientDrawable(
                GradientDrawable.Orientation.LEFT_RIGHT,
                intArrayOf(0xFF326DFE.toInt(), 0xFF0C53FF.toInt())
            ).apply {
                cornerRadius = ResourceUtil.dpToPx(6).toFloat()
            }
        }
        addView(
            contentContainer,
            LayoutParams(LayoutParams.MATCH_PARENT, FontUtils.dpToPx(30)).apply {
                // This 10dp top margin plus the 30dp pill gives the 40dp total height. The 6dp
                // arrow, placed 4dp from the top, ends exactly where the pill starts.
                topMargin = FontUtils.dpToPx(10)
            }
        )

        tipTextView = TextView(context).apply {
            isSingleLine = true
            ellipsize = TextUtils.TruncateAt.END
            includeFontPadding = false
            gravity = Gravity.CENTER_VERTICAL
            setTextColor(Color.WHITE)
            setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.dpToPx(12).toFloat())
            FontUtils.setFontWeight(this, 500)
        }
        contentContainer.addView(
            tipTextView,
            LayoutParams(LayoutParams.MATCH_PARENT, FontUtils.dpToPx(18)).apply {
                gravity = Gravity.CENTER_VERTICAL
                marginStart = FontUtils.dpToPx(8)
                // The 32dp end margin reserves room for the 20dp close button, its 8dp margin and
                // a 4dp gap, matching getBubbleWidthPx.
                marginEnd = FontUtils.dpToPx(32)
            }
        )

        contentContainer.addView(
            ImageView(context).apply {
                scaleType = ImageView.ScaleType.FIT_CENTER
                setImageResource(R.drawable.cloud_talroro_dolby_low_bubble_close)
                setOnClickListener {
                    this@DolbyLowGuideBubbleView.visibility = View.GONE
                    closeListener?.invoke()
                }
            },
            LayoutParams(FontUtils.dpToPx(20), FontUtils.dpToPx(20)).apply {
                gravity = Gravity.CENTER_VERTICAL or Gravity.END
                marginEnd = FontUtils.dpToPx(8)
            }
        )

        layoutArrow()
    }

    fun setTipText(text: CharSequence?) {
        tipTextView.text = text
    }

    fun setOnCloseClickListener(listener: (() -> Unit)?) {
        closeListener = listener
    }

    /**
     * Adds the 8dp start margin, the unwrapped text width rounded up, the 4dp gap, the 20dp close
     * icon and the 8dp end margin, then applies the 172dp floor. For example, 100dp of text gives
     * 140dp, so the result is 172dp.
     */
    fun getBubbleWidthPx(): Int {
        val textWidth = ceil(Layout.getDesiredWidth(
            tipTextView.text,
            tipTextView.paint
        )).toInt()
        val measuredWidth = FontUtils.dpToPx(8) + textWidth + FontUtils.dpToPx(4) + FontUtils.dpToPx(20) + FontUtils.dpToPx(8)
        return maxOf(FontUtils.dpToPx(172), measuredWidth)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val bubbleWidth = getBubbleWidthPx()
        super.onMeasure(
            MeasureSpec.makeMeasureSpec(bubbleWidth, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(FontUtils.dpToPx(40), MeasureSpec.EXACTLY)
        )
        setMeasuredDimension(bubbleWidth, FontUtils.dpToPx(40))
    }

    /**
     * Keeps the arrow over the pill with at least 6dp beside it. With a 172dp bubble the center is
     * clamped to 12..160dp, so the default 154dp stays and the left margin becomes 148dp. Layout
     * params are reassigned only when they change, which avoids extra layout passes.
     */
    private fun layoutArrow() {
        val arrowWidth = ResourceUtil.dpToPx(12).toFloat()
        val padding = ResourceUtil.dpToPx(6).toFloat()
        val minCenter = padding + arrowWidth / 2f
        val maxCenter = getBubbleWidthPx() - minCenter
        val center = arrowCenterX.coerceIn(minCenter, maxCenter)
        val left = (center - arrowWidth / 2f).toInt()
        val lp = arrowView.layoutParams as LayoutParams
        if (lp.leftMargin != left) {
            lp.leftMargin = left
            arrowView.layoutParams = lp
        }
    }
}
