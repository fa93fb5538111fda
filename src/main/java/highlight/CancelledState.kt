package highlight

/** 精彩片段详情已就绪，生成流程结束。 */
object CancelledState : HighlightState
