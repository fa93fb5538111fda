package highlight

/** 精彩片段任务失败。 */
internal data class Failed(val error: HighlightError) : HighlightState
