/*
 * Serializable holder for parsed podcast metadata carrying one nullable request id.
 */
package podcast

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.bririlin.novelsdk.kmp.podcast.model.ParsePodCastMetadata")
data class ParsePodCastMetadata(
    val reqId: String?
)
