/*
 * A full-size overlay that blocks touches while resolution improvement runs, showing a message, a
 * progress bar and a cancel button. show and hide switch visibility and touch interception and
 * reset the bar to 0. startFakeProgress advances the bar on the view's handler every 300 ms until
 * it reaches 90, then stops there until hide is called. Cancelling stops the ticks before calling
 * the listener.
 */
package com.alrivik.feature.study.edit.resolution.biz

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.bririlin.browser.R
import com.bririlin.browser.R.id as ViewIds
import com.alrivik.feature.study.edit.view.CameraSeekBar
import com.alrivik.ui.resource.ResourceUtil
import certificate.stats.FeatureSwitch

class ResolutionImproveProcessLoadingView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    private val cancelButton: TextView
    private val seekBar: CameraSeekBar
    private var showing = false
    private var cancelListener: (() -> Unit)? = null
    private var progress = 0

    /**
     * Volatile because both the start and stop calls and each queued tick read it.
     */
    @Volatile
    private var progressRunning = false

    private val fakeProgressRunnable: Runnable = object : Runnable {
        // 根据配置的时间决定进度速度（默认 3 秒），每次递增速度根据
        // interval 动态估算，确保配置变化后仍能按时达到 90%
        private val intervalMs: Int = run {
            val d = FeatureSwitch.getLoadingDurationSeconds()
            if (d == 0) 3000 else d * 1000
        }

        override fun run() {
            if (!progressRunning) return
            // The step is at least 1, so very long durations still move the bar and the loop ends.
            progress += (90 * 300 / intervalMs).coerceAtLeast(1)
            if (progress >= 90) {
                progress = 90
                progressRunning = false
            }
            seekBar.progress = progress
            if (progressRunning) {
                postDelayed(this, 300)
            }
        }
    }

    init {
        setBackgroundColor(Color.parseColor("#B3FFFFFF"))
        LayoutInflater.from(context).inflate(R.layout.resolution_improve_process_loading_layout, this, true)
        val messageView = findViewById<TextView>(ViewIds.tv_message)
        cancelButton = findViewById(ViewIds.tv_cancel)
        seekBar = findViewById(ViewIds.seek_bar)
        val bgImageView = findViewById<ImageView>(ViewIds.image_bg)
        bgImageView?.setImageDrawable(ResourceUtil.getDrawable("camera_bg_loading.png"))
        messageView.text = ResourceUtil.getString(R.string.resolution_improve_loading_message)
        seekBar.setPercentMode(true)
        seekBar.max = 100
        visibility = View.GONE
        isClickable = false // 禁止拦截事件
    }

    /**
     * show does not start the progress ticks; callers must start them separately.
     */
    fun show() {
        if (showing) return
        showing = true
        visibility = View.VISIBLE
        isClickable = true // 拦截事件
        seekBar.progress = 0
        progress = 0
    }

    fun hide() {
        if (!showing) return
        showing = false
        visibility = View.GONE
        isClickable = false // 禁止拦截事件
        stopFakeProgress()
        seekBar.progress = 0
        progress = 0
    }

    fun startFakeProgress() {
        if (progressRunning) return
        progressRunning = true
        progress = 0
        seekBar.progress = 0
        // The first tick runs at once, so the bar moves one step immediately instead of after 300
        // ms.
        fakeProgressRunnable.run()
    }

    fun stopFakeProgress() {
        if (!progressRunning) return
        progressRunning = false
        removeCallbacks(fakeProgressRunnable)
    }

    /**
     * The listener is read from the field at click time, so the latest one set is used. A null
     * listener still leaves the button stopping progress.
     */
    fun setCancelListener(listener: (() -> Unit)?) {
        cancelListener = listener
        cancelButton.setOnClickListener {
            // The flag is cleared and any queued tick is removed.
            stopFakeProgress()
            cancelListener?.invoke()
        }
    }
}
