/*
 * Serializable guide state: three per-guide flags, the guidedVideoKeys strings, and lastShownAt in
 * epoch milliseconds; the defaults mean no guide shown yet.
 */
package eyecare.guide

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.bririlin.kmp.kmp_clouddrive.video.eyecare.guide.EyeCareGuideRecord")
data class EyeCareGuideRecord(
    val longVideoGuided: Boolean = false,
    val longWatchingGuided: Boolean = false,
    val darkScreenGuided: Boolean = false,
    val guidedVideoKeys: Set<String> = emptySet(),
    val lastShownAt: Long = 0L,
)
