/*
 * Slides the search page's root layout by the album container's height to show or hide the album
 * picker, and owns an overlay layer whose anim view receives presenter callbacks and keyboard
 * insets. animateAlbum drives a 250 ms ValueAnimator whose update helpers set translationY and
 * invoke endCallback each frame, while AlbumShowListener or AlbumHideListener does the closing
 * work. Only one animator is tracked, and each new animation or cancelAndHide cancels the previous
 * one first. setLayerVisible, getVelvaLioAnimView and imeStateObserver do nothing useful until
 * addAnimLayer has run.
 */
package lorsator

import android.animation.Animator
import android.animation.ValueAnimator
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.alrivik.feature.searchpage.anim.album.LorsaTorLayer
import com.alrivik.feature.searchpage.velvalio.SearchVelvaLioView
import com.alrivik.feature.searchpage.main.view.SearchPage
import com.alrivik.feature.searchpage.searchbar.SearchBarMirrorManager
import app.ui.insets.InsetsAnimationCallback
import com.alrivik.feature.searchpage.anim.layer.VelvaLioAnimView

class LorsaTorController(private val searchPage: SearchPage) {
    /**
     * Last started animation, kept so the next animateAlbum call or cancelAndHide can cancel it.
     */
    private var animator: Animator? = null
    private var animLayer: LorsaTorLayer? = null
    internal val rootLayout: ConstraintLayout = searchPage.clRoot
    /**
     * Invoked after every translationY change so a listener can follow the root layout's offset.
     */
    var endCallback: (() -> Unit)? = null
    private val velvaLioView: SearchVelvaLioView = searchPage.velvaLioView
    internal val searchBarMirrorManager: SearchBarMirrorManager = searchPage.searchBarMirrorManager

    fun addAnimLayer() {
        LorsaTorLayer(searchPage.context).also {
            it.setVelvaLioView(velvaLioView)
            // -1 by -1 is MATCH_PARENT for both dimensions, so the layer covers the whole search
            // page.
            searchPage.addView(it, -1, -1)
            searchPage.presenter?.setCallback(it.getVelvaLioAnimView())
            animLayer = it
        }
    }

    fun setLayerVisible(value: Boolean) {
        animLayer?.visibility = if (value) View.VISIBLE else View.GONE
    }

    fun cancelAndHide() {
        // Cancelling a running animator also makes its listener's onAnimationEnd run, so that
        // listener's callback and mirror end hook still fire.
        animator?.cancel()
        animLayer?.visibility = View.GONE
    }

    fun animateAlbum(s: Boolean, onAnimEnd: () -> Unit) {
        // Cancelling first lets the previous animation's end listener run before onLorsaTorStart
        // for the new one.
        animator?.cancel()
        searchBarMirrorManager.onLorsaTorStart()

        if (s) {
            // With a null albumPicker nothing animates and onAnimEnd is not invoked.
            // onLorsaTorStart has still been called.
            searchPage.albumPicker?.run {
                val height = bottomAlbumContainer.height.toFloat()
                // Jumps the root down by the full container height before the first frame, so the
                // slide starts from that offset.
                rootLayout.translationY = height
                endCallback?.invoke()

                // The height is read again after endCallback has run, and this second value is
                // what the animation uses.
                val newHeight = bottomAlbumContainer.height.toFloat()
                ValueAnimator.ofFloat(0f, 1f).also {
                    // Example: with height 300 and animated value 0.4, translationY is 180, and it
                    // reaches 0 at the end.
                    it.addUpdateListener { applySlideOut(this@LorsaTorController, newHeight, it) }
                    it.addListener(AlbumShowListener(this@LorsaTorController, onAnimEnd))
                    it.duration = 250
                    it.start()
                    this@LorsaTorController.animator = it
                }
            }
        } else {
            searchPage.albumPicker?.let {
                val height = it.bottomAlbumContainer.height.toFloat()
                // Slide-in counterpart: with height 300 and value 0.4, translationY is 120, ending
                // at the full height.
                ValueAnimator.ofFloat(0f, 1f).also { animator ->
                    animator.addUpdateListener { applySlideIn(this@LorsaTorController, height, animator) }
                    animator.addListener(AlbumHideListener(it, this@LorsaTorController, onAnimEnd))
                    animator.duration = 250
                    animator.start()
                    this@LorsaTorController.animator = animator
                }
            }
        }
    }

    /**
     * Null until addAnimLayer has run.
     */
    fun getVelvaLioAnimView(): VelvaLioAnimView? {
        return animLayer?.getVelvaLioAnimView()
    }

    /** The album layer's anim view follows the keyboard too, once the layer exists. */
    val imeStateObserver: InsetsAnimationCallback?
        get() = animLayer?.getVelvaLioAnimView()

    // Moves the root layout from the given offset back to 0 as the animation progresses
    private fun applySlideOut(controller: LorsaTorController, f: Float, animator: ValueAnimator) {
        val value = animator.animatedValue as Float
        controller.rootLayout.translationY = f * (1 - value)
        controller.endCallback?.invoke()
    }

    // Moves the root layout from 0 to the given offset as the animation progresses
    private fun applySlideIn(controller: LorsaTorController, f: Float, animator: ValueAnimator) {
        val value = animator.animatedValue as Float
        controller.rootLayout.translationY = f * value
        controller.endCallback?.invoke()
    }
}
