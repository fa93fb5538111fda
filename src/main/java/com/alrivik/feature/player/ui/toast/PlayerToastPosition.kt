/*
 * Placement choices for a player toast over the top activity's window.
 */
package com.alrivik.feature.player.ui.toast

enum class PlayerToastPosition {
    TOP_CENTER,
    CENTER,
    BOTTOM_CENTER,
}
