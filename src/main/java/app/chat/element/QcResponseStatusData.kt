package app.chat.element

/**
 * 请求状态相关的数据类
 * @param reqId 请求ID
 * @param updateTimestamp 时间戳
 * @param responseStatus 请求状态
 */
data class QcResponseStatusData(
    val reqId: String,
    val updateTimestamp: Long?,
    val responseStatus: String?
)
