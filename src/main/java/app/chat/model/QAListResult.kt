package app.chat.model

import app.chat.element.QcQaBean

/**
 * QA列表结果
 */
data class QAListResult(
    val success: Boolean,
    val data: List<QcQaBean>? = null,
    val forceRefreshData: Set<String>? = null,  // 需要强制刷新的数据集合
    val hasMore: Boolean = false,
    val hasRemoteInitWhenEmpty: Boolean = false,  // 是否在空数据时触发了远程初始化
    val sessionResource: SessionResource? = null
)
