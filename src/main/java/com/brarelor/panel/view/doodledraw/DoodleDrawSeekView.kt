package com.brarelor.panel.view.doodledraw

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import com.alrivik.feature.quamera.tools.func.ColorResolver
import dimen.dpValueInt

/**
 * The brush size bar of the doodle panel: a seek bar from 0 to 100 with the value beside it. It
 * starts at the default size; the callback hears touches and every change.
 */
class DoodleDrawSeekView(context: Context) : LinearLayout(context) {

    /** Hears the brush size bar. */
    interface Callback {
        fun onStartTrackingTouch()

        fun onStopTrackingTouch()

        fun onProgressChanged(progress: Int, fromUser: Boolean)
    }

    private var callback: Callback? = null

    private val seekBar = SeekBar(context)

    private val valueText = TextView(context)

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        setPadding(12.dpValueInt, 0, 12.dpValueInt, 0)
        background = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            cornerRadius = 16.dpValueInt.toFloat()
            setColor(ColorResolver.getColor("ai_editor_panel"))
        }
        seekBar.max = MAX_PROGRESS
        seekBar.progress = DEFAULT_PROGRESS
        addView(seekBar, LayoutParams(160.dpValueInt, 32.dpValueInt))
        valueText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f)
        valueText.setTextColor(ColorResolver.getColor("ai_editor_black"))
        valueText.text = DEFAULT_PROGRESS.toString()
        addView(valueText, LayoutParams(28.dpValueInt, LayoutParams.WRAP_CONTENT))
        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(bar: SeekBar?, progress: Int, fromUser: Boolean) {
                valueText.text = progress.toString()
                callback?.onProgressChanged(progress, fromUser)
            }

            override fun onStartTrackingTouch(bar: SeekBar?) {
                callback?.onStartTrackingTouch()
            }

            override fun onStopTrackingTouch(bar: SeekBar?) {
                callback?.onStopTrackingTouch()
            }
        })
    }

    fun setCallback(callback: Callback?) {
        this.callback = callback
    }

    fun setProgress(progress: Int) {
        seekBar.progress = progress
    }

    fun getProgress(): Int = seekBar.progress

    fun getDefaultProgress(): Int = DEFAULT_PROGRESS

    companion object {
        private const val MAX_PROGRESS = 100
        private const val DEFAULT_PROGRESS = 50
    }
}
