/*
 * A FrameLayout that inflates a layout holding one PhotoView and a loading bar, then wires the
 * photo's exit, long-click, drag, finger-up and back-key handling and its enter animation. The
 * init block runs setUpPhotoView once with default values, and setPhotoData stores new size, exit
 * location, source and animation flag before running it again. Dragging scrolls the photo and
 * fades the container background, and the alpha is reported through commonPhotoCallback. A
 * coroutine polls for the photo's drawable to drive the loading bar; detaching cancels it and
 * reattaching restarts it.
 */
package com.alrivik.feature.quamera.photoviewer.h5

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import com.bririlin.browser.R
import com.alrivik.feature.quamera.photoviewer.PhotoLongClickListener
import com.alrivik.feature.quamera.photoviewer.photoview.PhotoView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PhotoViewContainer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    var longClickListener: PhotoLongClickListener? = null
    /**
     * Assigning this later still reaches the PhotoView, because the setter rebuilds its
     * PhotoViewCallback from the new onExit.
     */
    var commonPhotoCallback: CommonPhotoCallback? = null
        set(value) {
            field = value
            photoView?.setPhotoViewCallback(PhotoViewCallback(onExit = value?.onExit))
        }
    var exitListener: ExitListener? = null

    /**
     * Index 0 is the width that sets the enter animation's starting scale.
     */
    private var imgSize = intArrayOf(0, 0)
    /**
     * Holds x and y, used as the starting translation offsets of the enter animation.
     */
    private var exitLocation = intArrayOf(0, 0)
    private var animateOnShow = true
    private var picData: ImageSource? = null
    private var photoView: PhotoView? = null
    private var container: View? = null
    private var loading: ProgressBar? = null
    private var loadingJob: Job? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.ai_pic_photo_container, this, true)
        photoView = findViewById(R.id.photoView)
        // The background starts fully transparent and the view hidden until show() or the enter
        // animation makes it visible.
        photoView?.rootView?.background?.alpha = 0
        visibility = INVISIBLE
        container = findViewById(R.id.container)
        loading = findViewById(R.id.loading)
        loading?.visibility = GONE
        setUpPhotoView()
    }

    fun restoreBackground() {
        container?.background?.alpha = 255
        commonPhotoCallback?.onIntAlphaChange?.invoke(255)
    }

    fun resetPhotoCallback() {
        photoView?.bindIntAlphaCallback(commonPhotoCallback?.onIntAlphaChange)
    }

    fun show() {
        visibility = VISIBLE
        photoView?.startShow()
    }

    /**
     * The image loader is read from commonPhotoCallback during setup, so set that callback first
     * or no image is loaded.
     */
    fun setPhotoData(imgSize: IntArray, exitLocation: IntArray, picData: ImageSource, animateOnShow: Boolean) {
        this.imgSize = imgSize
        this.exitLocation = exitLocation
        this.animateOnShow = animateOnShow
        this.picData = picData
        setUpPhotoView()
    }

    private fun setUpPhotoView() {
        // These locals are captured by the drag and finger-up lambdas, so each setup starts a
        // fresh pair and finger-up restores them to opaque.
        var photoAlphaRatio = 1f
        var photoAlpha = 255
        photoView?.apply {
            setExitLocation(exitLocation)
            onIntAlphaChange = commonPhotoCallback?.onIntAlphaChange
            setImgSize(imgSize)
            setOnLongClickListener { v ->
                this@PhotoViewContainer.longClickListener?.onLongClick(v)
                true
            }
            setRootView(container)
            setOnViewFingerUpListener {
                photoAlphaRatio = 1f
                photoAlpha = 255
            }
            setExitListener { this@PhotoViewContainer.exitListener?.onExit() }
            // Any exception thrown by the loader is swallowed here.
            runCatching {
                picData?.let { src -> commonPhotoCallback?.imageLoader?.invoke(this, src) }
            }
            if (animateOnShow) {
                // Posted, so width and height are read later on the UI thread. Example:
                // imgSize[0]=270 and width=1080 give a start scale of 0.25, and exitLocation x=540
                // gives a start translationX of 540-540=0.
                post {
                    this@PhotoViewContainer.visibility = VISIBLE
                    val sc = imgSize[0].toFloat() / width
                    val scaleAnim = ObjectAnimator.ofFloat(this, "scale", sc, 1f)
                    val xAnim = ObjectAnimator.ofFloat(
                        this,
                        "translationX",
                        exitLocation[0].toFloat() - width / 2,
                        0f
                    )
                    val yAnim = ObjectAnimator.ofFloat(
                        this,
                        "translationY",
                        exitLocation[1].toFloat() - height / 2,
                        0f
                    )
                    prepareEnterAnimation()
                    AnimatorSet().apply {
                        duration = 250
                        playTogether(scaleAnim, xAnim, yAnim)
                        start()
                    }
                }
            }
            // Example: dy=20 scrolls up by -20, lowers photoAlpha by 10 and the ratio by 0.02,
            // with both clamped. dragProgress only follows the ratio while it stays at or above
            // 0.6.
            setOnViewDragListener { dx, dy ->
                scrollBy((-dx).toInt(), (-dy).toInt())
                photoAlphaRatio -= 0.001f * dy
                photoAlpha -= (dy * 0.5).toInt()
                photoAlphaRatio = photoAlphaRatio.coerceIn(0f, 1f)
                photoAlpha = photoAlpha.coerceIn(0, 255)
                container?.background?.alpha = photoAlpha
                commonPhotoCallback?.onIntAlphaChange?.invoke(photoAlpha)
                if (photoAlphaRatio >= 0.6) {
                    getPhotoHandler().dragProgress = photoAlphaRatio
                }
            }
        }
        container?.apply {
            // photoAlpha is still 255 here, so every setup makes the background opaque again.
            background.alpha = photoAlpha
            isFocusableInTouchMode = true
            requestFocus()
            // Back events are consumed and rebind the alpha callback for both key down and key up.
            // All other keys pass through.
            setOnKeyListener { _, keyCode, keyEvent ->
                val onKeyBack = keyCode == KeyEvent.KEYCODE_BACK
                if (onKeyBack) {
                    photoView?.bindIntAlphaCallback(commonPhotoCallback?.onIntAlphaChange)
                }
                return@setOnKeyListener onKeyBack
            }
        }
        startLoadingWatch()
    }

    private fun startLoadingWatch() {
        loading?.let { bar ->
            bar.visibility = GONE
            val curPhotoView = photoView
            // Shows the loading bar until the photo has a drawable
            loadingJob?.cancel()
            // Checks every 50 ms and switches to Main before changing the bar. Cancelling the job
            // stops it at the next delay.
            loadingJob = CoroutineScope(Dispatchers.IO).launch {
                while (curPhotoView?.drawable == null) {
                    withContext(Dispatchers.Main) {
                        bar.visibility = VISIBLE
                    }
                    delay(50)
                }
                withContext(Dispatchers.Main) {
                    bar.visibility = GONE
                }
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Only a job cancelled earlier, for example by a detach, is restarted. A job that finished
        // normally is not.
        if (loadingJob?.isCancelled == true) {
            startLoadingWatch()
        }
    }

    override fun onDetachedFromWindow() {
        loadingJob?.cancel()
        super.onDetachedFromWindow()
    }

    interface ExitListener {
        fun onExit()
    }
}
