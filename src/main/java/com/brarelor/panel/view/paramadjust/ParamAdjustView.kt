/*
 * Builds one row for a single parameter. A bold title sits at the start, a bold value text sits at
 * the end, and a ParamAdjustSeekBar between them is vertically centred with its own side margins.
 * setData stores the AiHttpResponse, shows its title, shows its intensity as a whole-number
 * percentage and passes it to the seek bar. Seek bar events go to a ParamAdjustViewSeekListener
 * built around this view. callback and intensityData are internal fields, and updateValueText is
 * internal, so code in the same module can read the row's state and refresh its value text.
 */
package com.brarelor.panel.view.paramadjust

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.bririlin.kmp_ai_studio.http.data.AiHttpResponse
import com.alrivik.feature.quamera.tools.func.ColorResolver
import com.alrivik.ui.resource.ResourceUtil

class ParamAdjustView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    interface ParamAdjustCallback {
        fun onIntensityChanged(intensity: AiHttpResponse, isFromUser: Boolean)
    }

    companion object {
        /**
         * These sizes live in the companion object, so they are resolved once, on first use, and
         * shared by every row.
         */
        private val edgeMargin: Int by lazy { ResourceUtil.resolveValue(12) }
        private val seekBarMargin: Int by lazy { ResourceUtil.resolveValue(56) }
        private val seekBarHeight: Int by lazy { ResourceUtil.resolveValue(32) }
    }

    /**
     * Set by ParamAdjustViewHolder at creation; nothing in this class calls it directly.
     */
    @JvmField internal var callback: ParamAdjustCallback? = null
    /**
     * The children are lazy, but init touches all of them, so they are created during
     * construction.
     */
    private val titleView: TextView by lazy { TextView(context) }
    private val valueView: TextView by lazy { TextView(context) }
    private val paramSeekBar: ParamAdjustSeekBar by lazy { ParamAdjustSeekBar(context) }
    private val blackColor: Int by lazy { ColorResolver.resolve("ai_editor_black") }

    private fun getTitleTV(): TextView {
        return titleView
    }

    private fun getValueTV(): TextView {
        return valueView
    }

    private fun getColorBlack(): Int {
        return blackColor
    }

    private fun getParamAdjustSeekBar(): ParamAdjustSeekBar {
        return paramSeekBar
    }

    /**
     * The last item passed to setData; null until the row is first bound.
     */
    @JvmField internal var intensityData: AiHttpResponse? = null

    init {
        run {
            // 标题
            getTitleTV().let { title ->
                title.setTextSize(12f)
                title.setTypeface(Typeface.DEFAULT_BOLD)
                title.setGravity(Gravity.CENTER_VERTICAL)
                title.layoutParams = LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                ).apply {
                    gravity = Gravity.START or Gravity.CENTER_VERTICAL
                    leftMargin = edgeMargin
                }

                addView(title)
            }

            // 数值
            getValueTV().let { value ->
                value.setTextSize(12f)
                value.setTypeface(Typeface.DEFAULT_BOLD)
                value.setGravity(Gravity.CENTER_VERTICAL)
                value.layoutParams = LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                ).apply {
                    gravity = Gravity.END or Gravity.CENTER_VERTICAL
                    rightMargin = edgeMargin
                }
                addView(value)
            }

            getParamAdjustSeekBar().let { paramAdjustSeekBar ->
                paramAdjustSeekBar.setCallback(ParamAdjustViewSeekListener(this))
                // The seek bar is as tall as the row height forced in onAttachedToWindow, so it
                // fills the row vertically.
                val lp = LayoutParams(
                    LayoutParams.MATCH_PARENT, seekBarHeight
                )
                lp.gravity = Gravity.CENTER_VERTICAL
                lp.leftMargin = seekBarMargin
                lp.rightMargin = seekBarMargin
                addView(paramAdjustSeekBar, lp)
            }

            // apply style
            getTitleTV().setTextColor(getColorBlack())
            getValueTV().setTextColor(getColorBlack())
            getParamAdjustSeekBar().applyBackgrounds()
        }
    }

    /**
     * Truncates toward zero, for example 0.257 becomes 25.7 and shows "25", and 1.0 shows "100".
     */
    @JvmName("updateValueText") internal fun updateValueText(intensity: Float) {
        getValueTV().text = (intensity * 100).toInt().toString()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Runs on every attach and overwrites whatever size the RecyclerView assigned: full width,
        // and a height equal to the seek bar's.
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        layoutParams.height = seekBarHeight
    }

    fun setCallback(callback: ParamAdjustCallback) {
        this.callback = callback
    }

    fun setData(effectIntensity: AiHttpResponse) {
        intensityData = effectIntensity
        getTitleTV().text = effectIntensity.title
        updateValueText(effectIntensity.intensity)
        // The seek bar receives the same object whose intensity the value text just showed, so the
        // two start from one value.
        getParamAdjustSeekBar().setData(effectIntensity)
    }


}
