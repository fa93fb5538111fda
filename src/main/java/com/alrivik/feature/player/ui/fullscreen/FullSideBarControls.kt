/*
 * Side bar controls for full-screen playback, backed by a single SideBarView. Only updateButtons
 * does real work: from the mini, lock, AI-summary and anthology flags it rebuilds the main and
 * secondary button configs and repositions the bar inside its FrameLayout parent. Title and
 * quality-entry updates are ignored. Clicks go to a listener set on the whole bar.
 */
package com.alrivik.feature.player.ui.fullscreen

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import com.bririlin.browser.R
import com.alrivik.feature.video.player.ViewId
import com.alrivik.feature.player.ui.view.SideBarView
import com.alrivik.ui.resource.ResourceUtil
import dimen.dp
import animation.AnimationConfig

internal class FullSideBarControls(context: Context, isPlayMode: Boolean) : FullScreenControls {

  private val sideBar = SideBarView(context, isPlayMode)

  override fun updateTitle(
    text: String,
    hasBack: Boolean,
    isSupportTransFlag: Boolean
  ) {
    // no title
  }

  /**
   * Example: with miniState true, hasAnthology true and hideAiSummary false, the main items are
   * little window, anthology, rotate with the portrait icon, and AI summary, and the side list is
   * empty. With miniState false and lockState true, only the locked lock button is shown. With
   * miniState false and lockState false, the main list holds the unlocked lock button and the side
   * list holds AI summary, unless it is hidden, followed by rotate with the landscape icon.
   */
  override fun updateButtons(
    miniState: Boolean,
    lockState: Boolean,
    isSkipTrailer: Boolean,
    hideAiSummary: Boolean,
    hasAnthology: Boolean
  ) {
    val coreItems = mutableListOf<AnimationConfig>()
    val secondItems = mutableListOf<AnimationConfig>()

    if (miniState) {
      coreItems.add(createLittleButton())
      if (hasAnthology) {
        coreItems.add(createAnthologyButton())
      }
      coreItems.add(createRotateButton(true))
      if (!hideAiSummary) {
        coreItems.add(createAiSummaryButton())
      }
    } else {
      if (lockState) {
        coreItems.add(createLockButton(true))
      } else {
        coreItems.add(createLockButton(false))
        if (!hideAiSummary) {
          secondItems.add(createAiSummaryButton())
        }
        secondItems.add(createRotateButton(false))
      }
    }
    sideBar.setMainItems(coreItems, miniState)
    sideBar.setSideItems(secondItems, miniState)
    // The cast requires that the bar already has FrameLayout.LayoutParams, which means it has been
    // added to a FrameLayout; otherwise it throws.
    val layoutParams = sideBar.layoutParams as FrameLayout.LayoutParams
    if (miniState) {
      layoutParams.gravity = Gravity.END or Gravity.BOTTOM
      // In mini mode the bar sits at the bottom end. It is raised to 146 dp while locked and to
      // 120 dp otherwise.
      val marginY = if (lockState) 146F else 120F
      layoutParams.bottomMargin = marginY.dp
      layoutParams.rightMargin = 2f.dp
    } else {
      layoutParams.gravity = Gravity.START or Gravity.CENTER_VERTICAL
      // Only the left and right margins are set in this branch, so any leftMargin from the mini
      // branch is overwritten. rightMargin is also overwritten.
      layoutParams.bottomMargin = 14.dp
      layoutParams.leftMargin = 10f.dp
      layoutParams.rightMargin = 10f.dp
    }
    // Mini mode anchors the bar on the right, so items are laid out from the left only in normal
    // mode.
    sideBar.setFromLeft(!miniState)
    sideBar.visibility = View.VISIBLE
    // Reassigning the params requests a layout, which applies the gravity and margin changes.
    sideBar.layoutParams = layoutParams
  }

  override fun setQualityEntry(
    text: String,
    audio: String,
    style: QualityEntryStyle
  ) {

  }

  private fun createLittleButton(): AnimationConfig {
    val id = ViewId.FULL_LITTER_WIN_BTN
    val littleWindow = AnimationConfig(id.id).apply {
      setIcon("cloud_oblenex_manipulator_little.svg")
      setText(id.text)
      setDescription(id.descriptionName)
    }
    return littleWindow
  }

  private fun createAnthologyButton(): AnimationConfig {
    val id = ViewId.FULL_ANTHOLOGY_BTN
    val anthologyConfig = AnimationConfig(id.id).apply {
      setIcon("cloud_oblenex_anthology_btn.svg")
      setText(id.text)
      setDescription(id.descriptionName)
    }
    return anthologyConfig
  }

  private fun createRotateButton(isPortrait: Boolean): AnimationConfig {
    val id = ViewId.FULL_ROTATE_SCREEN_BTN
    val rotateButton = AnimationConfig(id.id).apply {
      setIcon(
        if (isPortrait) {
          "cloud_oblenex_manipulator_portrait.svg"
        } else {
          "cloud_oblenex_manipulator_landscape.svg"
        }
      )
      setText(id.text)
      setDescription(id.descriptionName)
    }
    return rotateButton
  }

  private fun createAiSummaryButton(): AnimationConfig {
    val aiSummaryButton = AnimationConfig(ViewId.FULL_CLOUD_AI_BTN.id)
    aiSummaryButton.setIcon("cloud_oblenex_manipulator_ai.png")
    // This button takes a literal label instead of a ViewId text and sets no description.
    aiSummaryButton.setText("AI总结")
    return aiSummaryButton
  }

  private fun createLockButton(lockState: Boolean): AnimationConfig {
    return AnimationConfig(ViewId.FULL_LOCK_VIEW.id).apply {
      setIcon(if (lockState) "cloud_oblenex_manipulator_lock.svg" else "cloud_oblenex_manipulator_unlock.svg")
      setText(
        if (lockState) {
          ResourceUtil.getString(R.string.video_play_unlock)
        } else {
          ResourceUtil.getString(R.string.video_play_lock)
        }
      )
      // The text and the accessibility description are chosen separately from the same lockState.
      setDescriptionRes(if (lockState) R.string.access_lock_view else R.string.access_unlock_view)
    }
  }

  override fun getSideView(): View {
    return sideBar
  }

  override fun setOnClickListener(listener: View.OnClickListener?) {
    // The listener is attached to the bar container itself, not to individual buttons.
    sideBar.setOnClickListener(listener)
  }
}
