/*
 * Shows a small tip panel with a title, a subtitle and a confirm button, sized and styled by where
 * it is shown from and by the current theme. Pressing the button first hands a download-click
 * intent to a PlaybackIntentHandler built from this panel's lifecycle and the two stores. It then
 * notifies any listener set through setListener. dispatchPlayAction works apart from the button
 * and posts a play-status request straight to the item store.
 */
package com.alrivik.feature.player.ui.layers

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bririlin.browser.R
import com.bririlin.kmp.base.lifecycle.LifecycleAgent
import com.bririlin.kmp.kmp_clouddrive.video.PlayerIntent
import com.bririlin.kmp.kmp_clouddrive.video.controller.PlaybackIntentHandler
import com.bririlin.kmp.kmp_clouddrive.video.model.PlayActionStatus
import com.alrivik.base.system.ScreenHelper
import dimen.DimenUtils
import intents.TipEvents
import cloudplayer.state.CloudPlayerItemStore
import cloudplayer.state.PageStore
import app.folding.LargeScreenHelper

class VideoDownloadTipPanel constructor(context: Context,
                                        private val itemStore: CloudPlayerItemStore,
                                        pageStore: PageStore) : AbstractVideoPanel(context), View.OnClickListener {

    private var clickListener: OnClickListener? = null
    private lateinit var titleText: TextView
    private lateinit var subtitleText: TextView
    private lateinit var confirmBtn: Button

    private val controller: PlaybackIntentHandler

    init {
        View.inflate(context, R.layout.cloud_oblenex_download_tip_panel, this)
        // Passing null still marks the panel clickable, so taps on its empty area are consumed
        // here instead of reaching views beneath it.
        setOnClickListener(null)
        titleText = findViewById(R.id.tv_video_download_title)
        subtitleText = findViewById(R.id.tv_video_download_subtitle)
        confirmBtn = findViewById(R.id.btn_video_download)
        // Colors are applied once at construction, and applyShowFromLayout applies them again
        // after each layout change.
        onThemeChanged()
        // The lambda reads controller only when clicked, after the next line has assigned it. The
        // handler sees the intent before the external listener runs.
        confirmBtn.setOnClickListener { controller.handleIntent(TipEvents.DownloadClick) ; clickListener?.onClick(confirmBtn)}
        controller = PlaybackIntentHandler(LifecycleAgent(lifecycle), itemStore, pageStore)
    }

    fun setListener(listener: OnClickListener?) {
        clickListener = listener
    }

    override fun getPanelWidth(): Int {
        return if (mShowFrom == ShowFrom.Bottom) {
            ViewGroup.LayoutParams.MATCH_PARENT
        } else {
            // Side panel: no wider than the device, and half (large screen) or 60% of the device height
            val deviceInfo = ScreenHelper.deviceInfo
            // Example: on a 2400x1080 device that is not a large screen, this gives min(2400, 1080
            // * 0.6 = 648) = 648 px.
            deviceInfo.getDeviceWidth()
                .coerceAtMost(
                    (if (LargeScreenHelper.isLargeScreen(context))
                        (deviceInfo.getDeviceHeight() * 0.5).toInt() else
                        (deviceInfo.getDeviceHeight() * 0.6).toInt())
                )
        }
    }

    override fun getPanelHeight(): Int {
        return if (mShowFrom == ShowFrom.Bottom) {
            ViewGroup.LayoutParams.WRAP_CONTENT
        } else {
            ViewGroup.LayoutParams.MATCH_PARENT
        }
    }

    override fun applyShowFromLayout() {
        val confirmBtnParams = confirmBtn.layoutParams as ConstraintLayout.LayoutParams
        if (mShowFrom == ShowFrom.Bottom) {
            confirmBtnParams.bottomMargin = DimenUtils.dp(20f)
        } else {
            confirmBtnParams.bottomMargin = DimenUtils.dp(10f)
        }
        confirmBtn.setLayoutParams(confirmBtnParams)
        onThemeChanged()
    }

    override fun onThemeChanged() {
        // When themeType is 1, the panel uses light text on a faint translucent white button. Any
        // other value uses dark text on an opaque light fill.
        val white = Color.parseColor(if (themeType == 1) "#ffffffff" else "#ff222222")
        val gray = Color.parseColor(if (themeType == 1) "#ff999999" else "#ff333333")
        val backgroundDrawable = GradientDrawable()
        backgroundDrawable.setShape(GradientDrawable.RECTANGLE)
        backgroundDrawable.setColor(if (themeType == 1) 0x1affffff else -0x70708)
        backgroundDrawable.setCornerRadius(DimenUtils.dp(8f).toFloat())
        confirmBtn.background = backgroundDrawable
        confirmBtn.setTextColor(white)
        titleText.setTextColor(white)
        subtitleText.setTextColor(gray)
    }

    /**
     * Forwards to the same listener the confirm button notifies, passing whichever view was
     * clicked.
     */
    override fun onClick(view: View?) {
        clickListener?.onClick(view)
    }


    /**
     * Skips the controller and posts a play request directly as an effect on itemStore.
     */
    fun dispatchPlayAction() {
        val intent = PlayerIntent.RequestUpdatePlayStatus(PlayActionStatus.PLAY)
        itemStore.postEffect(intent)
    }

}
