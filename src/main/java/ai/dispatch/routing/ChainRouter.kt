package ai.dispatch.routing

import com.bririlin.kmp_ai_studio.dispatcher.DispatchRequest
import com.bririlin.kmp_ai_studio.dispatcher.DispatchResult

/**
 * Picks the chain that handles a dispatch request, with the parameters for that chain.
 */
interface ChainRouter {
    suspend fun route(request: DispatchRequest): DispatchResult
}
