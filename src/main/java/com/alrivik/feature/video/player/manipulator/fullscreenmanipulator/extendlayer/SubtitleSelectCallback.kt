/*
 * Forwards a picked subtitle to the panel's selectSubtitle together with the player data given at
 * construction, with no other work.
 */
package com.alrivik.feature.video.player.manipulator.fullscreenmanipulator.extendlayer

import com.alrivik.feature.video.player.PlayerCallBackData
import com.alrivik.feature.video.subtitle.VideoSubtitleInfo

class SubtitleSelectCallback(
  private val panel: VideoSubtitlePanel,
  private val playerData: PlayerCallBackData
) : (VideoSubtitleInfo) -> Unit {
  override fun invoke(info: VideoSubtitleInfo) {
    panel.selectSubtitle(playerData, info)
  }
}
