package pick.origin

import pickdata.PickItem

/**
 * @param code 状态码，默认 -1
 * @param data 数据列表
 */
data class PickOriginResult(
    val code: Int = -1,
    val data: List<PickItem> = emptyList(),
    val directSend: Boolean = false,
    val sendText: String = "",
    val aiToolScene: String = "",
    val presetScene: String? = null,
    var sugList: List<String>? = null,
    var uploadSessionId: String? = null
)
