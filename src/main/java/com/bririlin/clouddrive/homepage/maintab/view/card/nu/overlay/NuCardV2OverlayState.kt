/*
 * Stages of the NU card V2 overlay, from IDLE through CLOSING to DESTROYED.
 */
package com.bririlin.clouddrive.homepage.maintab.view.card.nu.overlay

internal enum class NuCardV2OverlayState {
    IDLE,
    EXPANDING,
    PLAYING,
    TAIL_INTERACTIVE,
    CLOSING,
    DESTROYED
}
