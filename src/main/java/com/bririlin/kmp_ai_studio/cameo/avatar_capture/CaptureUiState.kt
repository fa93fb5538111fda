/*
 * Sealed UI states for avatar capture: start, retake with a button-highlight flag, processing,
 * success with left and right titles, or empty.
 */
package com.bririlin.kmp_ai_studio.cameo.avatar_capture

sealed class CaptureUiState {
    data class Start(val title: String? = "") : CaptureUiState()

    data class Retake(val title: String? = "", val isBtnHighlighted: Boolean? = false) :
        CaptureUiState()

    data class Processing(val title: String? = "") : CaptureUiState()
    data class Success(val leftTitle: String? = "", val rightTitle: String? = "") :
        CaptureUiState()

    data object Empty : CaptureUiState()
}
