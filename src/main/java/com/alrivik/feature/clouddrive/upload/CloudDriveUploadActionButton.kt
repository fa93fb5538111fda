/*
 * Shows an upload button with a rotating overlay in one of three states: normal, uploading or
 * done. A tap in the normal state registers an UploadStatusListener for filePath with
 * ResultCallbackManager and then calls uploadStarter; a tap in the done state calls
 * sendToPcAction. The companion's refreshButton and updateButton move the button to done or back
 * to normal from outside the class.
 */
package com.alrivik.feature.clouddrive.upload

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.FrameLayout
import android.widget.ImageView
import java.lang.ref.WeakReference

/**
 * 文件预览页右上角的上传按钮：未上传时点击交给 [uploadStarter] 开始上传并监听 [filePath] 的上传状态，
 * 上传中显示转动的动画，上传完成后点击走 [sendToPcAction]。失败时回到未上传的样子，可再次点击。
 */
class CloudDriveUploadActionButton(
    context: Context,
    private val normalIconId: Int,
    private val uploadingBgId: Int,
    private val uploadingAnimId: Int,
    private val doneIconId: Int,
) {
    val rootLayout: FrameLayout = FrameLayout(context)
    var filePath: String? = null
    var uploadStarter: (() -> Unit)? = null
    var sendToPcAction: (() -> Unit)? = null

    private val iconView = ImageView(context)
    private val animView = ImageView(context)
    /**
     * One of the three STATE_ constants; only applyState changes it, and onClick reads it to
     * choose what a tap does.
     */
    private var state = STATE_NORMAL
    private var statusListener: ResultCallbackManager.ResultListener? = null

    init {
        rootLayout.addView(iconView, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
        rootLayout.addView(animView, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER))
        rootLayout.setOnClickListener { onClick() }
        rootLayout.addOnAttachStateChangeListener(UploadActionButtonAttachListener(this))
        applyState(STATE_NORMAL)
    }

    private fun onClick() {
        // There is no branch for STATE_UPLOADING, so a tap during an upload is ignored.
        when (state) {
            STATE_NORMAL -> {
                val path = filePath
                val starter = uploadStarter
                if (path.isNullOrEmpty() || starter == null) return
                // The listener is registered before the starter runs, so it is in place before the
                // upload can report its end.
                listenStatus(path)
                applyState(STATE_UPLOADING)
                starter.invoke()
            }
            STATE_DONE -> sendToPcAction?.invoke()
        }
    }

    private fun listenStatus(path: String) {
        // Removes the listener from an earlier attempt, if one is still held, before the new one
        // is registered.
        statusListener?.let { ResultCallbackManager.getInstance().removeListener(it) }
        // The callback holds the button through a WeakReference, so the registered listener does
        // not by itself keep the button and its views alive.
        val listener = UploadStatusListener(path, UploadActionCallback(WeakReference(this)))
        statusListener = listener
        ResultCallbackManager.getInstance().addListener(listener)
    }

    private fun applyState(newState: Int) {
        state = newState
        // Any running rotation is stopped first, so leaving the uploading state never leaves the
        // overlay spinning.
        animView.clearAnimation()
        when (newState) {
            STATE_UPLOADING -> {
                iconView.setImageResource(uploadingBgId)
                animView.setImageResource(uploadingAnimId)
                animView.visibility = View.VISIBLE
                // Rotates about the overlay's centre (0.5 of its own width and height), one full
                // turn per 1000 ms, repeating without end at a steady speed.
                animView.startAnimation(RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f).apply {
                    duration = 1000L
                    repeatCount = Animation.INFINITE
                    interpolator = LinearInterpolator()
                })
            }
            STATE_DONE -> {
                iconView.setImageResource(doneIconId)
                animView.visibility = View.GONE
            }
            else -> {
                iconView.setImageResource(normalIconId)
                animView.visibility = View.GONE
            }
        }
    }

    /** 移除状态监听并停下动画；按钮离开窗口时调用。 */
    fun release() {
        statusListener?.let { ResultCallbackManager.getInstance().removeListener(it) }
        statusListener = null
        animView.clearAnimation()
    }

    companion object {
        private const val STATE_NORMAL = 0
        private const val STATE_UPLOADING = 1
        private const val STATE_DONE = 2

        /** 上传成功：显示已上传。 */
        @JvmStatic
        fun refreshButton(button: CloudDriveUploadActionButton) {
            button.statusListener = null
            button.applyState(STATE_DONE)
        }

        /** 上传失败：回到未上传，可再次点击上传。 */
        @JvmStatic
        fun updateButton(button: CloudDriveUploadActionButton) {
            // Back in the normal state, the next tap registers a fresh listener and starts the
            // upload again.
            button.statusListener = null
            button.applyState(STATE_NORMAL)
        }
    }
}
