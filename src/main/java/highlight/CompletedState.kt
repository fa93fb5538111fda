package highlight

/** 提交中：submit 请求已发起，任务尚未开始轮询。 */
object CompletedState : HighlightState
