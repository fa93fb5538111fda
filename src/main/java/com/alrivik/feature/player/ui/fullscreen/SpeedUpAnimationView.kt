/*
 * Lottie view that loops a speed-up animation only while every playback condition holds. Attach
 * and detach, visibility changes, page lifecycle events, composition arrival and the play and
 * resume requests all go through updatePlayback, which resumes or pauses. The view observes the
 * page lifecycle from construction. Once the lifecycle is DESTROYED it drops its asset and
 * drawable, stops observing, and ignores further show calls.
 */
package com.alrivik.feature.player.ui.fullscreen

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.airbnb.lottie.LottieComposition
import com.alrivik.ui.widget.lottie.LottieAnimationViewEx

class SpeedUpAnimationView(
  context: Context,
  private val pageLifecycle: Lifecycle
) : LottieAnimationViewEx(context), LifecycleEventObserver {

  private var attachedToWindow = false
  private var assetRequested = false
  private var currentAsset: String? = null
  private var active = true

  init {
    pageLifecycle.addObserver(this)
  }

  // Plays only while an asset is requested, the view is attached and visible and the page is resumed.
  private fun updatePlayback() {
    if (!active) return

    // isShown requires this view and all its ancestors to be visible. composition stays null until
    // the asset loaded by setAnimation arrives through setComposition.
    val shouldPlay = assetRequested && attachedToWindow && isShown && windowVisibility == VISIBLE &&
      pageLifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED) && composition != null

    if (shouldPlay) {
      if (!isAnimating) {
        // Calls super directly, because this class's own requestResume() routes back into updatePlayback and
        // would recurse.
        super.requestResume()
      }
    } else {
      pauseAnimation()
    }
  }

  override fun requestResume() {
    updatePlayback()
  }

  fun showAnimation(images: String, asset: String) {
    if (pageLifecycle.currentState == Lifecycle.State.DESTROYED) {
      return
    }

    assetRequested = true
    // Asking for the current asset again only rechecks playback, so it does not reload or restart
    // the animation.
    if (currentAsset != asset) {
      pauseAnimation()
      currentAsset = asset
      imageAssetsFolder = images
      // loop indefinitely
      repeatCount = -1
      setAnimation(asset)
    }
    updatePlayback()
  }

  fun showDrawable(drawable: Drawable?) {
    if (pageLifecycle.currentState == Lifecycle.State.DESTROYED) {
      return
    }

    // Clearing the flag makes setComposition drop any load still pending for the previous asset,
    // so the drawable is not replaced.
    assetRequested = false
    currentAsset = null
    cancelAnimation()
    setImageDrawable(drawable)
  }

  override fun onAttachedToWindow() {
    super.onAttachedToWindow()
    attachedToWindow = true
    updatePlayback()
  }

  override fun onDetachedFromWindow() {
    // The flag is cleared before super, so updatePlayback pauses while the view is still attached.
    attachedToWindow = false
    updatePlayback()
    super.onDetachedFromWindow()
  }

  override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
    val lifecycle = pageLifecycle
    // The check uses the lifecycle's current state, not the event, so any event that arrives once
    // the lifecycle is destroyed triggers the teardown.
    if (lifecycle.currentState == Lifecycle.State.DESTROYED) {
      assetRequested = false
      currentAsset = null
      cancelAnimation()
      setImageDrawable(null)
      lifecycle.removeObserver(this)
      return
    }

    updatePlayback()
  }

  override fun onVisibilityChanged(changedView: View, visibility: Int) {
    super.onVisibilityChanged(changedView, visibility)
    updatePlayback()
  }

  override fun onWindowVisibilityChanged(visibility: Int) {
    super.onWindowVisibilityChanged(visibility)
    updatePlayback()
  }

  override fun requestPlay() {
    updatePlayback()
  }

  override fun setComposition(composition: LottieComposition) {
    // A composition that arrives after showDrawable or after destruction is discarded, so a stale
    // load cannot start playing.
    if (!active || !assetRequested || pageLifecycle.currentState == Lifecycle.State.DESTROYED) {
      return
    }

    super.setComposition(composition)
    updatePlayback()
  }
}
