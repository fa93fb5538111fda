package trial

/**
 * The running resolution trial handed from the old video to the next one: the video tried
 * ([videoId]) and the resolution tried ([resolution]), so the pay entry of the next video can
 * name them.
 */
data class TrialPayInfo(
    val videoId: String,
    val resolution: String,
)
