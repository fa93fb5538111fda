/*
 * Builds and caches one full-screen control set per orientation, each made of a title bar, a
 * bottom bar and a side bar wrapped in FullScreenControls2. getControls picks the set from the
 * sealed variant, and each set is built lazily on its first request. A variant that is never asked
 * for is never constructed, and later requests return the same instance. Only the bottom bars
 * receive the page and item stores and the page lifecycle; the title and side views get just the
 * context.
 */
package com.alrivik.feature.player.ui.fullscreen

import android.content.Context
import androidx.lifecycle.Lifecycle
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerPageState

class FullControlsProvider(
  private val context: Context,
  private val pageStore: Store<CloudPlayerPageState>,
  private val itemStore: Store<CloudPlayerItemState>,
  private val pageLifecycle: Lifecycle
) {

  /**
   * Kotlin's default lazy is synchronized, so concurrent first calls still create a single
   * instance.
   */
  private val landscapeControls: FullScreenControls2 by lazy {
    createLandscapeControls(context, pageStore, itemStore, pageLifecycle)
  }

  private val portraitControls: FullScreenControls2 by lazy {
    createPortraitControls(context, pageStore, itemStore, pageLifecycle)
  }

  /**
   * The when is exhaustive over the sealed class, so adding a variant fails compilation until a
   * branch is added here.
   */
  fun getControls(variant: ControlsVariant): FullScreenControls2 {
    return when (variant) {
      ControlsVariant.LandscapeVariant -> landscapeControls
      ControlsVariant.PortraitVariant -> portraitControls
    }
  }

  private fun createLandscapeControls(
    context: Context,
    pageStore: Store<CloudPlayerPageState>,
    itemStore: Store<CloudPlayerItemState>,
    pageLifecycle: Lifecycle
  ): FullScreenControls2 {
    val titleBar = FullTitleBarView(context)
    val playBottomBar = FullBottomBarView(context, pageStore, itemStore, pageLifecycle)
    // true is passed on as SideBarView's isPlayMode.
    val sideControls = FullSideBarControls(context, true)
    return FullScreenControls2(
      title = titleBar,
      bottom = playBottomBar,
      side = sideControls
    )
  }

  private fun createPortraitControls(
    context: Context,
    pageStore: Store<CloudPlayerPageState>,
    itemStore: Store<CloudPlayerItemState>,
    pageLifecycle: Lifecycle
  ): FullScreenControls2 {
    val titleBar = FullTitleBarView(context)
    val bottomBar = PortraitBottomBarView(context, pageStore, itemStore, pageLifecycle)
    val sideBar = PortraitSideBarView(context)
    return FullScreenControls2(
      title = titleBar,
      bottom = bottomBar,
      side = sideBar
    )
  }
}
