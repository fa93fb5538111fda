package com.alrivik.feature.quamera.photoviewer.photoview

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.alrivik.feature.quamera.photoviewer.h5.PhotoViewCallback
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * The photo viewer's zoomable image with drag-to-exit. The owner scrolls the image with the drag
 * listener and fades the background as it goes; when the finger lifts after the image was pulled
 * down past [EXIT_RATIO] of its height, the image shrinks back to the place it was opened from
 * (the exit location, at the opening image's width) and the exit listener runs, otherwise it
 * springs back and the finger-up listener runs.
 */
class PhotoView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : com.norveza.platform.widgets.quark.photoview.PhotoView(context, attrs, defStyleAttr) {

    /** Scales the image with the drag: 1 at rest, smaller while it is pulled away. */
    inner class PhotoHandler {
        var dragProgress = 1f
            set(value) {
                field = value
                setScale(value)
            }

        /** Follows the drag: the image scales with the background's alpha while it is pulled. */
        fun updateDragScale(progress: Float) {
            dragProgress = progress
        }
    }

    /** Whether an image has been set on the view; the page hides its loading spinner once it has. */
    val result: MutableStateFlow<Boolean> = MutableStateFlow(false)

    var onIntAlphaChange: ((Int) -> Unit)? = null

    private val photoHandler = PhotoHandler()
    private var exitLocation = intArrayOf(0, 0)
    private var imgSize = intArrayOf(0, 0)
    private var rootContainer: View? = null
    private var fingerUpListener: (() -> Unit)? = null
    private var exitListener: (() -> Unit)? = null
    private var photoViewCallback: PhotoViewCallback? = null
    private var exiting = false

    fun getPhotoHandler(): PhotoHandler = photoHandler

    fun setExitLocation(location: IntArray) {
        exitLocation = location
    }

    fun setImgSize(size: IntArray) {
        imgSize = size
    }

    /** The view whose background fades with the drag and the exit. */
    fun setRootView(view: View?) {
        rootContainer = view
    }

    fun bindIntAlphaCallback(callback: ((Int) -> Unit)?) {
        onIntAlphaChange = callback
    }

    fun setOnViewFingerUpListener(listener: () -> Unit) {
        fingerUpListener = listener
    }

    fun setExitListener(listener: () -> Unit) {
        exitListener = listener
    }

    fun setPhotoViewCallback(callback: PhotoViewCallback?) {
        photoViewCallback = callback
    }

    /** The view scale the enter and exit animations run on ("scale"). */
    fun setScale(scale: Float) {
        scaleX = scale
        scaleY = scale
    }

    /** Shows the image at rest with the background opaque. */
    fun startShow() {
        visibility = VISIBLE
        exiting = false
        scrollTo(0, 0)
        setScale(1f)
        updateAlpha(255)
    }

    /** Before the enter animation: the image starts at rest and the background fades in with it. */
    fun prepareEnterAnimation() {
        exiting = false
        scrollTo(0, 0)
        ValueAnimator.ofInt(0, 255).apply {
            duration = ANIM_DURATION
            addUpdateListener { updateAlpha(it.animatedValue as Int) }
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    photoViewCallback?.onEnterAnimationEnd?.invoke()
                }
            })
            start()
        }
    }

    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        val handled = super.dispatchTouchEvent(event)
        if (event.actionMasked == MotionEvent.ACTION_UP || event.actionMasked == MotionEvent.ACTION_CANCEL) {
            onFingerUp()
        }
        return handled
    }

    private fun onFingerUp() {
        if (exiting || (scrollX == 0 && scrollY == 0)) {
            return
        }
        if (height > 0 && -scrollY > height * EXIT_RATIO) {
            exit()
        } else {
            scrollTo(0, 0)
            photoHandler.dragProgress = 1f
            updateAlpha(255)
            fingerUpListener?.invoke()
        }
    }

    /** Shrinks the image back to its exit location and fades the background, then exits. */
    fun exit() {
        if (exiting) {
            return
        }
        exiting = true
        val targetScale = if (width > 0 && imgSize[0] > 0) imgSize[0].toFloat() / width else scaleX
        val fromX = translationX - scrollX
        val fromY = translationY - scrollY
        scrollTo(0, 0)
        translationX = fromX
        translationY = fromY
        val alphaAnim = ValueAnimator.ofInt(255, 0).apply {
            addUpdateListener { updateAlpha(it.animatedValue as Int) }
        }
        AnimatorSet().apply {
            duration = ANIM_DURATION
            playTogether(
                ObjectAnimator.ofFloat(this@PhotoView, "scale", scaleX, targetScale),
                ObjectAnimator.ofFloat(this@PhotoView, "translationX", fromX, exitLocation[0].toFloat() - width / 2),
                ObjectAnimator.ofFloat(this@PhotoView, "translationY", fromY, exitLocation[1].toFloat() - height / 2),
                alphaAnim
            )
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    exitListener?.invoke()
                    photoViewCallback?.onExit?.invoke()
                }
            })
            start()
        }
    }

    override fun setImageDrawable(drawable: Drawable?) {
        super.setImageDrawable(drawable)
        // The super constructor may set an image before the flow is made.
        @Suppress("SENSELESS_COMPARISON")
        if (drawable != null && result != null) {
            result.value = true
        }
    }

    private fun updateAlpha(alpha: Int) {
        rootContainer?.background?.alpha = alpha
        onIntAlphaChange?.invoke(alpha)
    }

    private companion object {
        /** The share of the image height the image must be pulled down to exit. */
        const val EXIT_RATIO = 0.15f
        const val ANIM_DURATION = 250L
    }
}
