package highlight

/** 生成中，且任务已回报进度。 */
class ProgressState : HighlightState
