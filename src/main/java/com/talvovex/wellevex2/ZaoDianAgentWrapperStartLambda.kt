package com.talvovex.wellevex2

import com.bririlin.kmp_ai_studio.agent.AgentConfig
import kotlinx.coroutines.CoroutineScope

/**
 * Coroutine body launched when a ZaoDianAgentWrapper is started.
 */
class ZaoDianAgentWrapperStartLambda(
    private val wrapper: ZaoDianAgentWrapper,
    private val config: AgentConfig
) : suspend (CoroutineScope) -> Unit {

    /**
     * Whatever this body throws ends the launched coroutine and goes to the scope that started it.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        // Producing the flow always fails with a NullPointerException, so the store below is never reached
        val agentFlow: Nothing = throw NullPointerException()
        wrapper.agentFlow = agentFlow
    }
}
