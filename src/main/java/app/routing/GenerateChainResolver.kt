/*
 * Picks a chain name from the request's action and zd_scene, then returns it with a fixed set of
 * routing params built from the request's source and meta plus the current clock time.
 */
package app.routing

import com.bririlin.kmp.base.utils.Clock2
import com.bririlin.kmp_ai_studio.dispatcher.DispatchRequest
import com.bririlin.kmp_ai_studio.dispatcher.DispatchRoute

/**
 * GENERATE 链解析器：靠 DispatchRequest.action 区分（"generate"），再按 zd_scene 分链：
 *   - quark_home -> generate_creation_history（创作历史链）
 *   - 其他 -> generate_chat_flow（聊天流程链）
 * 非 generate 请求走 default_chain，参数照常附带。
 */
class GenerateChainResolver : Dispatcher {

    override suspend fun dispatch(request: DispatchRequest): DispatchRoute {
        val chain = if (request.action != "generate") {
            "default_chain"
        } else {
            // A missing or non-String zd_scene becomes null here and so goes to
            // generate_chat_flow.
            val sceneName = request.params["zd_scene"] as? String
            if (sceneName == "quark_home") {
                "generate_creation_history"
            } else {
                "generate_chat_flow"
            }
        }
        // The same three params go with every chain, and request.params is not forwarded.
        return DispatchRoute(
            chainName = chain,
            params = mapOf(
                "source" to request.source,
                "timestamp" to Clock2.current().timestamp(),
                // 透传 source_processor 标记，缺省为 none
                "source_processor" to (request.meta["source_processor"] ?: "none"),
            ),
        )
    }
}
