package highlight

/** 初始状态：尚未检查过精彩片段（还未发起任何请求）。 */
object IdleGenerationState : HighlightState
