/*
 * JSON-stored viewing-duration record. Both fields default to 0, which is also what is returned
 * when nothing valid is stored.
 */
package video.eyecare

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.bririlin.kmp.kmp_clouddrive.video.eyecare.storage.ViewingDurationRecord")
data class ViewingDurationRecord(
    val accumulatedMs: Long = 0L,
    val lastCountedAtMs: Long = 0L
)
