/*
 * Routes a request to the chain of the first added rule whose condition matches it, with that
 * rule's extracted params; when no rule matches, or none were added, it returns "default_chain"
 * with no params.
 */
package app.routing

import com.bririlin.kmp_ai_studio.dispatcher.DispatchRequest
import com.bririlin.kmp_ai_studio.dispatcher.DispatchRoute

class ChainDispatcher : Dispatcher {
    private val rules = mutableListOf<RouteRule>()

    fun addRule(rule: RouteRule) {
        rules.add(rule)
    }

    override suspend fun dispatch(request: DispatchRequest): DispatchRoute {
        for (rule in rules) {
            if (rule.condition(request)) {
                return DispatchRoute(
                    chainName = rule.chainName,
                    params = rule.extractParams(request)
                )
            }
        }
        return DispatchRoute(
            chainName = "default_chain",
            params = emptyMap()
        )
    }
}
