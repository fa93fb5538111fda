package app.download2

/**
 * Why a download stands at zero speed, as the download engine last told: the retry code, the
 * retry value of the last retry callback, when progress last moved (elapsed-realtime ms) and the
 * engine's own detail text (JSON) of the task.
 */
data class SpeedDetail(
    val retryCode: Long,
    val retryCount: Long,
    val lastUpdateTime: Long,
    val taskReason: String?,
)
