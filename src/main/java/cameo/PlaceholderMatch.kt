package cameo

/**
 * 占位符命中结果。
 *
 * @property start 占位符的起始索引
 * @property end 占位符的结束索引
 * @property fullName 占位符原始内容
 * @property label 占位符显示文案
 */
data class PlaceholderMatch(
    val start: Int,
    val end: Int,
    val fullName: String,
    val label: String
)
