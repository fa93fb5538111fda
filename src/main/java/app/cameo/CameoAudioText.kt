/*
 * Holds one line to read aloud, decoded from the JSON field cameo_audio_text.
 */
package app.cameo

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class CameoAudioText(
    @SerialName("cameo_audio_text") val cameo_audio_text: String? = null,
)
