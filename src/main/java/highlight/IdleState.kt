package highlight

/** 检查中：check 请求已发起，结果尚未返回。 */
object IdleState : HighlightState
