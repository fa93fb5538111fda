/*
 * Mirrors a seek bar's progress into a label, a round progress drawable and the text alpha.
 */
package com.brarelor.panel.text

import android.widget.SeekBar
import android.widget.TextView
import app.stat.EditorStatTracker

class ValueSeekBarListener(
    private val valueText: TextView,
    private val scaleTarget: RoundProgressDrawable,
    private val stylePanel: StylePanelView
) : SeekBar.OnSeekBarChangeListener {

    private var tracking = false

    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        // tracking is set on touch start and cleared here, so only the first progress change of
        // each drag is reported.
        if (tracking) {
            EditorStatTracker.reportTextOpacityChange()
            tracking = false
        }
        valueText.text = progress.toString()
        // The drawable takes a fraction: progress 50 on a bar with max 100 becomes 0.5, while
        // updateTextAlpha receives the raw 50.
        val fraction = progress.toFloat() / seekBar!!.max
        scaleTarget.setProgress(fraction)
        stylePanel.textViewModel.updateTextAlpha(progress)
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {
        tracking = true
    }

    override fun onStopTrackingTouch(seekBar: SeekBar?) {
        tracking = false
    }
}
