package highlight

/** 生成被中断；可以重试。 */
class InterruptedState : HighlightState
