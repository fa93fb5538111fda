package app.cameo

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The recording part of the cameo camera CMS config: the lines to read aloud, the on-screen texts
 * and the recording length. Every field defaults to null, so absent keys decode as null and
 * CameoConfigProvider falls back to its built-in texts.
 */
@Serializable
@SerialName("com.bririlin.kmp_ai_studio.cameo.avatar_capture.config.CameoCameraRecord")
data class CameoCameraRecord(
  @SerialName("audio_texts")
  val audioTexts: List<CameoAudioText>? = null,
  @SerialName("instruction")
  val instruction: String? = null,
  @SerialName("review_message")
  val reviewMessage: String? = null,
  @SerialName("finished_text")
  val finishedText: String? = null,
  @SerialName("duration_ms")
  val durationMs: Long? = null,
  @SerialName("face_guide_text")
  val faceGuideText: String? = null
)
