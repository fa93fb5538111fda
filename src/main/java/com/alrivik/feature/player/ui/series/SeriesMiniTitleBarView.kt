package com.alrivik.feature.player.ui.series

import android.content.Context
import android.widget.ImageView
import com.alrivik.feature.video.player.manipulator.minimanipulator.topbar.MiniTopBarView

/**
 * Title bar of the series mini controls: the mini top bar with the audio-mode button and the
 * title under the names the series controls use.
 */
class SeriesMiniTitleBarView(context: Context) : MiniTopBarView(context) {

    val audioModeBtn: ImageView
        get() = audioBtn

    fun setTitle(title: String?) {
        titleView.text = title
    }
}
