package highlight

/** 生成中（尚无进度信息）。 */
object GeneratingState : HighlightState
