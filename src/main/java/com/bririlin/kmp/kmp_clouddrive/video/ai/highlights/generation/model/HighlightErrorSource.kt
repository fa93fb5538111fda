/*
 * Three-value enum classifying the origin of a highlight error.
 */
package com.bririlin.kmp.kmp_clouddrive.video.ai.highlights.generation.model

enum class HighlightErrorSource {
  BUSINESS_RESPONSE,
  REQUEST_FAILURE,
  CLIENT_INTERNAL,
}
