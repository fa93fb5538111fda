/*
 * Sealed set of overlay states for avatar capture: glowing subtitle text, title and subtitle with
 * optional progress animation, an error with a retry flag, or empty; every field is nullable with
 * a default.
 */
package com.bririlin.kmp_ai_studio.cameo.avatar_capture

sealed class CaptureOverlayState {
  data class SubtitleGlowWithBlur(val text: String? = "") : CaptureOverlayState()

  /**
   * By default the progress is not animated, and its start and end are both 0.0.
   */
  data class TextWithBlur(
      val title: String? = "",
      val subtitle: String? = "",
      val animateProgress: Boolean? = false,
      val animateDuration: Double? = 6.0,
      val progressStart: Double? = 0.0,
      val progressEnd: Double? = 0.0
  ) : CaptureOverlayState()

  data class ErrorWithRetry(
    val errorTitle: String? = "",
    val errorDetail: String? = "",
    val canRetry: Boolean? = false
  ) : CaptureOverlayState()

  data object Empty : CaptureOverlayState()
}
