/*
 * Derives a chain name from the request's action and its zd_scene param, then attaches source,
 * timestamp and source processor as params. Hooks can replace the whole result (key 2), the chain
 * name (4, then 5) or the params only (6).
 */
package ai.dispatch.routing

import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI
import com.bririlin.kmp.base.utils.Clock2
import com.bririlin.kmp_ai_studio.dispatcher.DispatchRequest
import com.bririlin.kmp_ai_studio.dispatcher.DispatchResult

/**
 * 场景链解析器（基于请求参数决定链）
 */
class SceneChainResolver : ChainRouter {
    override suspend fun route(request: DispatchRequest): DispatchResult {
        if (InstrumentAPI.support(surgeonFlag, "2")) {
            return surgeonFlag?.`surgeon$dispatch`("2", arrayOf(this, request)) as DispatchResult
        }

        // Any action other than "generate" goes to "default_chain"; key 4 is checked before 5, so
        // 5 applies only when 4 is unsupported.
        val chainName = if (request.action == "generate") {
            if (InstrumentAPI.support(surgeonFlag, "4")) {
                surgeonFlag?.`surgeon$dispatch`("4", arrayOf(this, request)) as String
            } else if (InstrumentAPI.support(surgeonFlag, "5")) {
                surgeonFlag?.`surgeon$dispatch`("5", arrayOf(this, request)) as String
            } else {
                // A missing or non-String zd_scene, e.g. the Int 42, becomes "default" and so maps
                // to "generate_chat_flow"; only "quark_home" picks "generate_creation_history".
                when (request.params["zd_scene"] as? String ?: "default") {
                    "quark_home" -> "generate_creation_history"
                    else -> "generate_chat_flow"
                }
            }
        } else {
            "default_chain"
        }

        if (InstrumentAPI.support(surgeonFlag, "6")) {
            return DispatchResult(
                chainName,
                surgeonFlag?.`surgeon$dispatch`("6", arrayOf(this, request)) as Map<String, Any>
            )
        } else {
            // The timestamp is taken afresh on every call, and an absent source_processor meta
            // entry is reported as "none".
            return DispatchResult(
                chainName,
                mapOf(
                    "source" to request.source,
                    "timestamp" to Clock2.instance.now(),
                    "source_processor" to (request.meta["source_processor"] ?: "none")
                )
            )
        }
    }

    companion object {
        @Transient
        private var surgeonFlag: ISurgeon? = null
    }
}
