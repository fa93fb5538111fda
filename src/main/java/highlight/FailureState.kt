package highlight

/** 检查成功但暂不能生成，[kind] 说明原因与用户可做的操作。 */
data class FailureState(val kind: FailureKind) : HighlightState
