package com.bririlin.kmp_ai_studio.dispatcher

/**
 * Where the dispatcher sends a request: the chain that handles it and the parameters for the
 * chain. After the chain has run, params holds what the chain answered.
 */
data class DispatchRoute(
    val chainName: String,
    val params: Map<String, Any?> = emptyMap(),
) {
    /** The chain's name, as reported to the chat. */
    val name: String
        get() = chainName
}
