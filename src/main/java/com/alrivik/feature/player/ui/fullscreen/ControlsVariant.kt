/*
 * Closed set of the two control layouts that FullControlsProvider can hand out.
 */
package com.alrivik.feature.player.ui.fullscreen

sealed class ControlsVariant {
  object LandscapeVariant : ControlsVariant()
  object PortraitVariant : ControlsVariant()
}
