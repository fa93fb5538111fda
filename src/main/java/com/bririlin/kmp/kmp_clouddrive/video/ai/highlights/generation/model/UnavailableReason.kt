/*
 * Single-value enum naming why highlights are unavailable.
 */
package com.bririlin.kmp.kmp_clouddrive.video.ai.highlights.generation.model

internal enum class UnavailableReason {
  ENTRY_NOT_SUPPORTED,
}
