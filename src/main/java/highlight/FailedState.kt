package highlight

/** 轮询中任务失败；可以重试。 */
data class FailedState(val error: HighlightError) : HighlightState
