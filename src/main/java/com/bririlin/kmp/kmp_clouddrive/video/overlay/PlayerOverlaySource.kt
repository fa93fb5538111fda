/*
 * Lists five player overlay kinds as plain enum constants without behavior.
 */
package com.bririlin.kmp.kmp_clouddrive.video.overlay

enum class PlayerOverlaySource {
    FullScreenPanel,
    SeriesPanel,
    PlaySpeedDialog,
    MiniMoreDialog,
    PlaySpeedSelector,
}
