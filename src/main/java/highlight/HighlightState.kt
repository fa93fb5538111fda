package highlight

/**
 * 精彩片段生成状态。Each step of checking, submitting and polling a highlight task is one
 * implementation; the player screens switch on it.
 */
interface HighlightState
