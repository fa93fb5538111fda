/*
 * Plays a Lottie animation inside a FrameLayout, picking a data.json and an images folder under a
 * given directory by wallpaper, night or day mode. The Lottie view is created lazily and starts
 * hidden. It forwards clicks and animator events to the listener and animatorListener fields,
 * which are read at event time. show parses the JSON on a background thread and passes the result
 * to the UI thread, where the repeat count, image folder and start progress are set, the view is
 * made visible and playback is requested.
 */
package com.alrivik.feature.homepage.operation.chatentry

import android.animation.Animator
import android.content.Context
import android.view.View
import android.widget.FrameLayout
import app.files.FileUtils2
import com.alrivik.ui.resource.ResourceUtil
import com.alrivik.ui.widget.lottie.LottieAnimationViewEx
import com.ucweb.common.util.thread.ThreadManager
import org.json.JSONObject
import java.io.File

open class ChatOperationLayer(context: Context) : FrameLayout(context) {
    /**
     * Stays null until ensureLottieView runs; the subclass's companion also reads it to apply its
     * animation.
     */
    protected var lottieView: LottieAnimationViewEx? = null

    /**
     * Read on each animator event, so assigning a new listener later takes effect without
     * rebuilding the view.
     */
    var animatorListener: Animator.AnimatorListener? = null
    var listener: OnClickListener? = null

    protected fun ensureLottieView() {
        // Returning early keeps repeated calls from adding a second Lottie view to the layout.
        if (lottieView != null) return
        lottieView = LottieAnimationViewEx(context).apply {
            layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
            setOnClickListener(OnClickListener { v -> this@ChatOperationLayer.listener?.onClick(v) })
            addAnimatorListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                    this@ChatOperationLayer.animatorListener?.onAnimationStart(animation)
                }

                override fun onAnimationEnd(animation: Animator) {
                    this@ChatOperationLayer.animatorListener?.onAnimationEnd(animation)
                }

                override fun onAnimationCancel(animation: Animator) {
                    this@ChatOperationLayer.animatorListener?.onAnimationCancel(animation)
                }

                override fun onAnimationRepeat(animation: Animator) {
                    this@ChatOperationLayer.animatorListener?.onAnimationRepeat(animation)
                }
            })
            // Stays hidden until the parsed animation is applied, so an empty view never appears.
            visibility = GONE
        }
        addView(lottieView)
    }

    open fun show(path: String?, playCount: Int, pauseFrame: Float) {
        // A null path does nothing and does not even create the view.
        if (path == null) return
        // Created before the background load starts, so the UI-thread apply step finds a view to
        // configure.
        ensureLottieView()
        val data: String
        val images: String
        // Wallpaper mode is checked before night mode, so it wins when both hold; for example,
        // path "/x" with a dark wallpaper gives "/x/data/wallpaperdark/data.json".
        if (ResourceUtil.isWallpaperMode()) {
            if (!ResourceUtil.isLightWallpaper()) {
                data = "$path/data/wallpaperdark/data.json"
                images = "$path/data/wallpaperdark/images"
            } else {
                data = "$path/data/wallpaper/data.json"
                images = "$path/data/wallpaper/images"
            }
        } else if (ResourceUtil.isNightMode()) {
            data = "$path/data/night/data.json"
            images = "$path/data/night/images"
        } else {
            data = "$path/data/day/data.json"
            images = "$path/data/day/images"
        }
        // pauseFrame is passed on as the start progress for the loaded animation.
        ThreadManager.runInBackground { loadAnimation(data, playCount, this@ChatOperationLayer, images, pauseFrame) }
    }

    fun hide() {
        setLottieVisibility(GONE)
    }

    fun stop() {
        if (lottieView != null) {
            lottieView!!.pauseAnimation()
        }
    }

    /**
     * Reports 0 when no view has been created yet.
     */
    val progress: Float
        get() = lottieView?.getProgress() ?: 0f

    fun pause() {
        if (lottieView != null) {
            lottieView!!.resumeAnimation()
        }
    }

    /**
     * True only when the view exists, is animating and is VISIBLE.
     */
    val isPlaying: Boolean
        get() {
            var isPlaying = false
            if (lottieView != null && lottieView!!.isAnimating()) {
                isPlaying = (lottieView != null && lottieView!!.getVisibility() == VISIBLE)
            }
            return isPlaying
        }

    val isShowing: Boolean
        get() = lottieView != null && lottieView!!.getVisibility() == VISIBLE

    /**
     * Only VISIBLE creates the view; any other value is ignored when no view exists yet.
     */
    fun setLottieVisibility(visible: Int) {
        if (visible == VISIBLE) {
            ensureLottieView()
        } else if (lottieView == null) {
            return
        }
        lottieView!!.setVisibility(visible)
    }

    companion object {
        // Reads the animation JSON off the main thread, then applies it on the UI thread.
        private fun loadAnimation(animAssetPath: String, loopCount: Int, layer: ChatOperationLayer, imageAssetsPath: String, progress: Float) {
            var obj: JSONObject? = null
            try {
                // Any read or parse failure leaves obj null, so nothing is applied and the view
                // keeps its previous state.
                val jsonContent = FileUtils2.readText(File(animAssetPath))
                obj = JSONObject(jsonContent)
            } catch (ignored: Exception) {
            }
            if (obj != null) {
                val finalObj = obj
                // View calls must run on the UI thread, so the parsed object is handed back there.
                ThreadManager.runOnUiThread { applyAnimation(loopCount, layer, imageAssetsPath, finalObj, animAssetPath, progress) }
            }
        }

        /**
         * A play count of 3 becomes a repeat count of 2: one play plus two repeats.
         */
        private fun applyAnimation(loopCount: Int, layer: ChatOperationLayer, imageAssetsFolder: String, json: JSONObject, animAssetPath: String, progress: Float) {
            // A non-positive play count loops forever.
            layer.lottieView?.setRepeatCount(if (loopCount <= 0) -1 else loopCount - 1)
            layer.lottieView?.setImageFolderPath(imageAssetsFolder)
            layer.lottieView?.setAnimation(json.toString(), animAssetPath)
            // A progress of 0 or less leaves the start point unchanged; otherwise it is set before
            // the view is shown and playback is requested.
            if (progress > 0) {
                layer.lottieView?.setProgress(progress)
            }
            layer.lottieView?.setVisibility(View.VISIBLE)
            layer.lottieView?.requestPlay()
        }
    }
}
