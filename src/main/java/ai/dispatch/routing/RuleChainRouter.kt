/*
 * Chooses a chain for each request from rules registered through addRule, tested in insertion
 * order. When InstrumentAPI reports a key as supported, each method hands its call to the
 * surgeonFlag hook shared by all instances instead.
 */
package ai.dispatch.routing

import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI
import com.bririlin.kmp_ai_studio.dispatcher.DispatchRequest
import com.bririlin.kmp_ai_studio.dispatcher.DispatchResult

/**
 * 规则链路由器（支持外部注册路由规则）
 */
class RuleChainRouter : ChainRouter {
    private val rules = mutableListOf<RouteRule>()

    override suspend fun route(request: DispatchRequest): DispatchResult {
        if (InstrumentAPI.support(surgeonFlag, "2")) {
            return surgeonFlag?.`surgeon$dispatch`("2", arrayOf(this, request)) as DispatchResult
        }
        // The first matching rule wins and only its extractParams runs; with no match the result
        // is "default_chain" with an empty params map.
        rules.forEach {
            if (it.condition(request)) {
                return DispatchResult(it.chainName, it.extractParams(request))
            }
        }
        // 默认链
        return DispatchResult("default_chain", emptyMap())
    }

    /**
     * 注册路由规则（开放扩展点）
     */
    fun addRule(rule: RouteRule) {
        if (InstrumentAPI.support(surgeonFlag, "4")) {
            surgeonFlag?.`surgeon$dispatch`("4", arrayOf(this, rule))
            return
        }
        // Appends without checking id, so duplicates stay and the one added earlier is tested
        // first.
        rules.add(rule)
    }

    companion object {
        @Transient
        private var surgeonFlag: ISurgeon? = null
    }
}
