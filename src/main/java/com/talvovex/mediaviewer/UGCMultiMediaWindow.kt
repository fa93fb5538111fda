/*
 * Builds one full-screen layer when created. For position 2 it uses a looping VideoView, which
 * starts only when the path is non-empty; otherwise it uses an ImageView filled by Glide. The
 * video view is kept so setActive(false) can stop it, and a tap on the black container pops the
 * window through the given WindowManager2.
 */
package com.talvovex.mediaviewer

import android.content.Context
import android.graphics.Color
import android.net.Uri
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.VideoView
import com.bumptech.glide.Glide
import com.alrivik.ui.base.environment.windowmanager.AbsWindow
import com.alrivik.ui.base.environment.windowmanager.WindowManager2

/**
 * 多媒体预览窗口: shows the picture or video that [ViewerState] names (position 1 a picture, 2 a
 * video; label the path) full screen on black. A tap closes it.
 */
class UGCMultiMediaWindow(
    context: Context,
    private val windowManager: WindowManager2,
    val data: ViewerState?
) : AbsWindow(context) {

    private val container = FrameLayout(context)
    private var videoView: VideoView? = null

    init {
        container.setBackgroundColor(Color.BLACK)
        // A null data gives a null path and a null position, so it falls into the picture branch.
        val path = data?.label
        if (data?.position == 2) {
            val video = VideoView(context)
            // Looping is set in the prepared callback because the MediaPlayer is only handed over
            // once it is prepared.
            video.setOnPreparedListener { it.isLooping = true }
            if (!path.isNullOrEmpty()) {
                video.setVideoURI(Uri.parse(path))
                video.start()
            }
            container.addView(video, FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER))
            videoView = video
        } else {
            val image = ImageView(context)
            image.scaleType = ImageView.ScaleType.FIT_CENTER
            Glide.with(context).load(path).into(image)
            container.addView(image, FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        }
        container.setOnClickListener { windowManager.popWindow(true) }
        addLayer(container)
    }

    /** An inactive window stops its video. */
    fun setActive(active: Boolean) {
        if (!active) {
            videoView?.stopPlayback()
        }
    }
}
