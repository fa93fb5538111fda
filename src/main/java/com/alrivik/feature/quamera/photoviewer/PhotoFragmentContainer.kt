/*
 * Shows one photo as a pager page. The owner calls setPhotoData and the listener setters before
 * the view exists; onCreateView then inflates the layout and setUpViews wires the PhotoView. The
 * image comes from the loaders in PhotoViewerConfig, and an optional enter animation grows it from
 * the stored exit location. Drags fade the container background through two shared alpha holders
 * that finger-up resets. The back key and dismiss both call PhotoView.exit, whose exit listener
 * forwards to ExitCallback.
 */
package com.alrivik.feature.quamera.photoviewer

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import com.bririlin.browser.R
import com.alrivik.feature.quamera.photoviewer.photoview.PhotoView
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class PhotoFragmentContainer : LazyLoadFragment() {

    private var rootView: View? = null
    private var photoView: PhotoView? = null
    /**
     * Read as [width, height]: only index 0 sets the starting scale of the enter animation.
     */
    private var imgSize = intArrayOf(0, 0)
    /**
     * Read as [x, y]: the point the enter animation starts from, also handed to the PhotoView.
     */
    private var exitLocation = intArrayOf(0, 0)
    private var exitCallback: ExitCallback? = null
    private var picData = ""
    private var enterAnimEnabled = true
    private var longClickListener: PhotoLongClickListener? = null
    private var photoExtras: Map<String, PhotoItem>? = null

    override fun setUpViews() {
        // Both holders start fully opaque; the drag listener lowers them and the finger-up
        // listener restores these starting values.
        val bgAlpha = Ref.FloatRef().apply { element = 1f }
        val bgAlphaInt = Ref.IntRef().apply { element = 255 }
        photoView = rootView?.findViewById<PhotoView>(R.id.photoView)
        val container = rootView?.findViewById<View>(R.id.container)
        val loadingView = rootView?.findViewById<ProgressBar>(R.id.loading)
        photoView?.let { photoView ->
            photoView.setExitLocation(exitLocation)
            photoView.setImgSize(imgSize)
            photoView.setOnLongClickListener { v ->
                longClickListener?.onLongClick(v)
                // Returning true consumes the long click.
                true
            }
            photoView.setRootView(container)
            photoView.setOnViewFingerUpListener {
                bgAlpha.element = 1f
                bgAlphaInt.element = 255
            }
            photoView.setExitListener {
                exitCallback?.onExit()
            }
            photoView.setOnClickListener { PhotoViewerConfig.onPhotoClick() }
            PhotoViewerConfig.imageLoader?.invoke(photoView, picData)
            // Both loaders run when both are set, so either may supply the image.
            PhotoViewerConfig.extImageLoader?.invoke(photoView, picData, photoExtras)
            if (enterAnimEnabled) {
                // Deferred until after layout, because width and height are zero before it and the
                // start values below divide by them.
                photoView.post {
                    // Starts at thumbnail width over view width, e.g. 270 / 1080 = 0.25, and grows
                    // to 1.
                    val photoScaleX = ObjectAnimator.ofFloat(
                        photoView,
                        "scale",
                        imgSize[0].toFloat() / photoView.width.toFloat(),
                        1.0f
                    )
                    val transX = ObjectAnimator.ofFloat(
                        photoView,
                        "translationX",
                        exitLocation[0].toFloat() - photoView.width / 2,
                        0f
                    )
                    val transY = ObjectAnimator.ofFloat(
                        photoView,
                        "translationY",
                        exitLocation[1].toFloat() - photoView.height / 2,
                        0f
                    )
                    val mAnimatorSet = AnimatorSet()
                    mAnimatorSet.duration = 250L
                    mAnimatorSet.playTogether(photoScaleX, transX, transY)
                    mAnimatorSet.start()
                }
            }

            // The drag listener works on the same alpha values that finger-up resets
            photoView.setOnViewDragListener { dx, dy ->
                photoView.scrollBy(-dx.toInt(), -dy.toInt())
                // A downward drag of dy = 100 lowers the float alpha by 0.1 and the int alpha by
                // 50, so the int alpha reaches 0 after 510 px while the float takes 1000 px.
                bgAlpha.element -= (dy * 0.001f)
                bgAlphaInt.element -= (dy * 0.5).toInt()
                bgAlpha.element = bgAlpha.element.coerceIn(0f, 1f)
                bgAlphaInt.element = bgAlphaInt.element.coerceIn(0, 255)
                container?.background?.alpha = bgAlphaInt.element
                // Drag scaling follows the float alpha only through the first 400 px of net
                // downward drag, down to 0.6; past that the scale stays put while the background
                // keeps fading.
                if (bgAlpha.element >= 0.6) {
                    photoView.getPhotoHandler().updateDragScale(bgAlpha.element)
                }
            }
        }
        if (container != null) {
            container.background.alpha = bgAlphaInt.element
            // The container must hold focus, or its key listener never receives the back key.
            container.isFocusableInTouchMode = true
            container.requestFocus()
            container.setOnKeyListener { v, keyCode, event ->
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    photoView?.exit()
                    true
                } else {
                    false
                }
            }
        }
        if (loadingView != null) {
            // Shown at once; the collector below hides it when a load reports
            // true.
            loadingView.visibility = View.VISIBLE
            // The coroutine collects from the view that existed at setup time.
            val loadingPhotoView = photoView
            // Collects on the main thread, so changing visibility here is allowed; a false result
            // leaves the spinner showing.
            CoroutineScope(Dispatchers.Main).launch {
                loadingPhotoView?.result?.collect { result ->
                    if (result) {
                        loadingView.visibility = View.GONE
                    }
                }
            }
        }
    }

    /**
     * Takes the same exit path as the back key.
     */
    fun dismiss() {
        photoView?.exit()
    }

    /**
     * Must run before onCreateView, since setUpViews reads these fields once; the arrays are kept
     * by reference, not copied.
     */
    fun setPhotoData(
        imgSize: IntArray,
        exitLocation: IntArray,
        picData: String,
        enterAnimEnabled: Boolean,
        photoExtras: Map<String, PhotoItem>?
    ) {
        this.imgSize = imgSize
        this.exitLocation = exitLocation
        this.enterAnimEnabled = enterAnimEnabled
        this.picData = picData
        this.photoExtras = photoExtras
    }

    fun setExitCallback(exitCallback: ExitCallback?) {
        this.exitCallback = exitCallback
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflated without attaching, and wired at once, so every setter must already have been
        // called.
        rootView = inflater.inflate(R.layout.ai_pic_photo_container, container, false)
        setUpViews()
        return rootView
    }

    fun setLongClickListener(listener: PhotoLongClickListener?) {
        this.longClickListener = listener
    }

    interface ExitCallback {
        fun onExit()
    }
}
