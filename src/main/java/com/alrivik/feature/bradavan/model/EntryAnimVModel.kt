/*
 * Drives the viewer's entry animation. createAnim picks a TranslateV2Anim, P2PAnim or
 * DefaultEntryAnim from the context's anim setting, and init starts a main-thread coroutine that
 * waits for window-push events. On the first push, finishAnim marks the model started, attaches a
 * listener that mirrors the animation's start and end into animatingFlow, and reports the banner
 * info. createAnim must run before that push, or the listener is never attached.
 */
package com.alrivik.feature.bradavan.model

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import com.alrivik.feature.bradavan.Anim
import com.alrivik.feature.bradavan.BradaVanContext
import com.alrivik.feature.bradavan.BradaVanVModel
import com.alrivik.feature.bradavan.anim.AnimController
import com.alrivik.feature.bradavan.anim.AnimLayer
import com.alrivik.feature.bradavan.anim.DefaultEntryAnim
import com.alrivik.feature.bradavan.anim.P2PAnim
import com.alrivik.feature.bradavan.anim.TranslateV2Anim
import com.alrivik.feature.bradavan.view.LayerContainer
import com.ucweb.common.util.thread.ThreadManager
import com.alrivik.feature.bradavan.ImageLoader
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers

class EntryAnimVModel(
    val bradaVanContext: BradaVanContext,
    val bradaVanVModel: BradaVanVModel,
    imageLoader: ImageLoader
) {
    private var currentAnim: AnimController? = null

    /**
     * Lets finishAnim add the listener and report the banner only once, however many pushes
     * arrive.
     */
    private var started = false
    private val animatingState = MutableStateFlow(false)
    val animatingFlow: StateFlow<Boolean> = animatingState

    init {
        if (bradaVanContext.anim === Anim.P2P) {
            // For P2P, the current picture item, if found, subscribes to its images at
            // construction, before any animation exists.
            bradaVanVModel.findCurrentPicItem()?.subscribeImages()
        }
        bradaVanVModel.scope.launch(Dispatchers.Main) {
            initEvents()
        }
    }

    fun createAnim(layerContainer: LayerContainer, animLayer: AnimLayer) {
        currentAnim = when (bradaVanContext.anim) {
            Anim.Translate -> TranslateV2Anim(
                bradaVanVModel,
                bradaVanContext,
                this,
                layerContainer
            )

            Anim.P2P -> P2PAnim(
                bradaVanVModel,
                bradaVanContext,
                this,
                layerContainer
            )

            else -> DefaultEntryAnim(this, layerContainer)
        }
    }

    fun resetVModel() {
        bradaVanVModel.popBradaVanWindow()
    }

    fun isStarted() = started

    /**
     * Keeps animatingState true between an animation's start and end callbacks.
     */
    private val animatorListener = object : AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: Animator) {
            animatingState.value = false
        }

        override fun onAnimationStart(animation: Animator) {
            animatingState.value = true
        }
    }

    private val hideRunnable = Runnable {
        finishAnim()
    }

    /**
     * Detaches the listener added in finishAnim and does nothing when no animation was created.
     */
    fun removeListener() {
        currentAnim?.removeListener(animatorListener)
    }

    /** The entry animation ends once the viewer's window has been pushed. */
    private suspend fun initEvents() {
        bradaVanVModel.windowPushEvents.collect {
            finishAnim()
        }
    }

    private fun finishAnim() {
        // Cancels any pending hideRunnable so it cannot call finishAnim again.
        ThreadManager.removeRunnable(hideRunnable)
        if (started) {
            return
        }
        started = true
        currentAnim?.addListener(animatorListener)
        bradaVanVModel.preloadHelper.reportBanner(bradaVanContext.animParams?.bannerInfo)
    }
}
