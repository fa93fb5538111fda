/*
 * A fixed-size tooltip bubble: a 160×30 dp blue gradient text pill with a 12×6 dp downward
 * triangle under it. The whole view always measures 160×35 dp. The arrow's horizontal position
 * comes from arrowCenterX, which is clamped and then applied as the arrow's left margin.
 * setTipText squeezes over-long text horizontally instead of cutting it off.
 */
package com.alrivik.feature.player.ui.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.alrivik.ui.resource.ResourceUtil
import util.FontUtils

class SmartQualityEnhancementGuideBubbleView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    companion object {
        private val START_COLOR = Color.rgb(50, 109, 254)
        private val END_COLOR = Color.rgb(12, 83, 255)
        private val ARROW_COLOR = Color.rgb(13, 84, 255)
    }

    private val textView: TextView = TextView(context).apply {
        includeFontPadding = false
        gravity = Gravity.CENTER_VERTICAL
        setTextColor(Color.WHITE)
        setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.convertDpToPixel(12f).toFloat())
        FontUtils.setFontWeight(this, 500)
        setSingleLine()
        setPadding(FontUtils.dpToPx(8), 0, FontUtils.dpToPx(8), 0)
        background = GradientDrawable(
            GradientDrawable.Orientation.LEFT_RIGHT,
            intArrayOf(START_COLOR, END_COLOR)
        ).apply {
            cornerRadius = ResourceUtil.convertDpToPixel(6f).toFloat()
        }
    }
    private val arrowView = ArrowView(context)

    /**
     * Starts at 101 dp. The setter clamps the value to [6 dp, 154 dp] so the 12 dp arrow never
     * sticks out past the 160 dp pill. For example, setting 200 dp stores 154 dp, which gives a
     * left margin of 148 dp.
     */
    var arrowCenterX: Float = ResourceUtil.convertDpToPixel(101f).toFloat()
        set(value) {
            field = value.coerceIn(
                ResourceUtil.convertDpToPixel(12f).toFloat() / 2,
                ResourceUtil.convertDpToPixel(160f).toFloat() - ResourceUtil.convertDpToPixel(12f).toFloat() / 2
            )
            updateArrowPosition()
        }

    init {
        clipChildren = false
        clipToPadding = false
        isClickable = true
        addView(textView, LayoutParams(FontUtils.dpToPx(160), FontUtils.dpToPx(30)))
        addView(arrowView, LayoutParams(FontUtils.dpToPx(12), FontUtils.dpToPx(6)).apply {
            gravity = Gravity.TOP or Gravity.START
            // A top margin of 29 dp makes the arrow overlap the pill's bottom edge by 1 dp. The
            // arrow then ends at 35 dp, which is exactly the measured height.
            topMargin = FontUtils.dpToPx(30) - FontUtils.dpToPx(1)
        })
        // The initial value of arrowCenterX never goes through its setter, so this call applies
        // the default position: a left margin of 101 − 6 = 95 dp.
        updateArrowPosition()
    }

    private fun updateArrowPosition() {
        // The params are always the FrameLayout params from addView in init. Assigning them back
        // triggers a new layout pass with the new margin.
        val lp = arrowView.layoutParams as? LayoutParams ?: return
        lp.leftMargin = (arrowCenterX - ResourceUtil.convertDpToPixel(12f).toFloat() / 2).toInt()
        arrowView.layoutParams = lp
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The parent's measure specs are ignored, so the view is always 160×35 dp whatever the
        // constraints.
        val w = MeasureSpec.makeMeasureSpec(FontUtils.dpToPx(160), MeasureSpec.EXACTLY)
        val h = MeasureSpec.makeMeasureSpec(FontUtils.dpToPx(35), MeasureSpec.EXACTLY)
        super.onMeasure(w, h)
        setMeasuredDimension(FontUtils.dpToPx(160), FontUtils.dpToPx(35))
    }

    fun setTipText(text: CharSequence?) {
        // The scale is reset first so the measurement below reflects the text's natural width, not
        // a squeeze left over from earlier text.
        textView.textScaleX = 1f
        textView.text = text
        // The limit is 144 dp, which is the 160 dp pill minus 8 dp padding on each side. The text
        // width gets 2 dp of slack added. For example, measured 170 dp gives textW 172, so the
        // scale is 144/172 ≈ 0.84. Empty text is never scaled.
        val maxW = ResourceUtil.convertDpToPixel(144f).toFloat()
        val measured = textView.paint.measureText(text?.toString().orEmpty())
        val textW = ResourceUtil.convertDpToPixel(2f).toFloat() + measured
        if (textW > maxW && measured > 0f) {
            textView.textScaleX = maxW / textW
        }
    }

    private class ArrowView(context: Context) : View(context) {
        private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = ARROW_COLOR
            style = Paint.Style.FILL
        }
        private val path = Path()

        override fun onDraw(canvas: Canvas) {
            super.onDraw(canvas)
            // The path is rebuilt on every draw from the current size. It is a filled triangle
            // whose flat top spans the full width and whose tip sits at the bottom center, so it
            // points down.
            path.reset()
            path.moveTo(0f, 0f)
            path.lineTo(width.toFloat(), 0f)
            path.lineTo(width / 2f, height.toFloat())
            path.close()
            canvas.drawPath(path, paint)
        }
    }
}
