/*
 * Inflates a row with a title, a description text and a vertical seek bar, and offers calls to
 * configure the bar and set its position. render has to run first, because it picks the bar's
 * range and installs the change listener, which is built from this view and the caller's callback.
 * setProgress can be called before layout; in that case the value waits until the first draw.
 */
package com.alrivik.feature.video.player.view.subtitle

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewTreeObserver
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bririlin.browser.R
import functional.Callback2

class VideoSubtitlePanelSettingSeekBarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Internal, so other classes in this module can reach the bar and the description view
     * directly.
     */
    internal val seekBar: VideoSubtitleVerticalSeekBar
    internal val descView: TextView

    init {
        inflate(context, R.layout.video_subtitle_panel_setting_seek_bar, this)
        seekBar = findViewById(R.id.v_seek_bar)
        descView = findViewById(R.id.tv_desc)
    }

    fun render(title: String, listener: Callback2, sectionCount: Int = 0) {
        findViewById<TextView>(R.id.tv_title).text = title
        seekBar.apply {
            // A positive count makes the bar move in discrete steps: with 5 sections the range
            // tops out at 5 and the low end is raised to 1. A count of zero or less keeps a plain
            // 0–100 range.
            if (sectionCount > 0) {
                max = sectionCount
                setDrawSection(true)
                setMinProgress(1)
            } else {
                max = 100
            }
            setOnSeekBarChangeListener(SeekBarLabelListener(this@VideoSubtitlePanelSettingSeekBarView, listener))
        }
    }

    fun getTextDesc(): String {
        return descView.text.toString()
    }

    fun setProgress(progress: Int) {
        // Not laid out yet: apply the progress right before the first draw.
        if (seekBar.height == 0) {
            viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
                override fun onPreDraw(): Boolean {
                    seekBar.progress = progress
                    // The listener removes itself so the value is not applied again on every later
                    // frame; returning true lets the pending draw go ahead.
                    viewTreeObserver.removeOnPreDrawListener(this)
                    return true
                }
            })
        } else {
            seekBar.progress = progress
        }
    }
}
