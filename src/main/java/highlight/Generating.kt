package highlight

/** 精彩片段生成中（任务已提交，轮询进行中）。 */
internal data class Generating(
    val taskId: String,
    val pollIntervalMs: Long,
    val message: String?,
    val predictCompleteTimeMs: Long?,
) : HighlightState
