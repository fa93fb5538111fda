/*
 * Strength slider for the style filter panel: a seek bar with a percent label in a rounded box.
 * While dragging, it reports (progress, false, false) through onStrengthChanged. On release, it
 * reports (progress, true, gesture-cancelled), which StyleFilterManager maps to onChange, onCommit
 * or onPreview. After each release the bar snaps back to the last value given to applyStrength, so
 * the shown strength moves only when the owner pushes a new one.
 */
package com.alrivik.feature.player.ui.stylefilter

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import com.bririlin.browser.R
import util.FontUtils

class StyleFilterStrengthView(context: Context,
                              private val onStrengthChanged: (Int, Boolean, Boolean) -> Unit) : LinearLayout(context) {

    /**
     * Last value pushed by the owner, kept in 0..100; the bar returns to it after each release.
     */
    private var strength = 100
    private var tracking = false
    private val seekBar: StyleFilterStrengthSeekBar
    private val percentText: TextView

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        isClickable = true
        val horizontalPadding = FontUtils.dp(16)
        setPadding(horizontalPadding, 0, horizontalPadding, 0)
        background = GradientDrawable().apply {
            setColor(0xf2333333.toInt())
            setStroke(FontUtils.dp(1), 0x1affffff)
            cornerRadius = FontUtils.dp(8).toFloat()
        }
        View.inflate(context, R.layout.cloud_style_filter_strength_bar, this)
        seekBar = findViewById(R.id.cloud_style_filter_strength_seekbar)
        percentText = findViewById(R.id.cloud_style_filter_strength_percent)
        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // This also runs for programmatic progress changes, with fromUser false, so the
                // label follows applyStrength without echoing a callback.
                percentText.text = context.getString(R.string.cloud_style_filter_percent, progress)
                if (fromUser) {
                    onStrengthChanged(progress, false, false)
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                tracking = true
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                tracking = false
                onStrengthChanged(this@StyleFilterStrengthView.seekBar.progress, true, this@StyleFilterStrengthView.seekBar.isGestureCancelled)
                // Snap back to the last applied strength until the owner pushes a new value.
                this@StyleFilterStrengthView.seekBar.progress = strength
                percentText.text = context.getString(R.string.cloud_style_filter_percent, strength)
            }
        })
    }

    fun applyStrength(value: Int) {
        strength = value.coerceIn(0, 100)
        // While a finger is on the bar, the stored value updates but the bar is left alone, so a
        // push does not jump the thumb mid-drag. The release then snaps to this value.
        if (!tracking) {
            seekBar.progress = strength
            percentText.text = context.getString(R.string.cloud_style_filter_percent, seekBar.progress)
        }
    }
}
