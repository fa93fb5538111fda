package ai.dispatch.routing

import com.bririlin.kmp_ai_studio.dispatcher.DispatchRequest

/**
 * 路由规则
 *
 * @param id 唯一标识
 * @param chainName 链名称
 * @param condition 判断是否为本规则
 * @param extractParams 提取参数（可选）
 */
data class RouteRule(
    val id: String,
    val chainName: String,
    val condition: (DispatchRequest) -> Boolean,
    val extractParams: (DispatchRequest) -> Map<String, Any> = { emptyMap() }
)
