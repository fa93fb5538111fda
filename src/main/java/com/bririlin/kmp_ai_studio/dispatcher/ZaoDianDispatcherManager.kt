package com.bririlin.kmp_ai_studio.dispatcher

import app.routing.GenerateChainResolver
import chat.dispatch.ChatFlow
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Builds dispatch requests and runs them: the router picks the chain for a request
 * ("generate_chat_flow" for generate requests of most scenes, "generate_creation_history" for the
 * home scene, "default_chain" otherwise) and the chain's handler runs it. The chat flow hands the
 * request to the chat; a chain without a handler answers with its route parameters.
 */
class ZaoDianDispatcherManager private constructor() {

    private val router = GenerateChainResolver()
    private val handlers = HashMap<String, suspend (DispatchRequest, DispatchRoute) -> Map<String, Any?>>()
    private val initLock = Mutex()

    @Volatile
    private var initialized = false

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    /** Registers the chain handlers once; later calls return at once. */
    suspend fun init() {
        if (initialized) return
        initLock.withLock {
            if (initialized) return
            val chatFlow = ChatFlow()
            handlers[CHAIN_CHAT_FLOW] = { request, route ->
                @Suppress("UNCHECKED_CAST")
                (chatFlow.sendChat(request, route) as? Map<String, Any?>) ?: route.params
            }
            initialized = true
        }
    }

    /** A request of [type] ("generate"...) in [scene] with [params]. */
    fun createRequest(
        type: String = ACTION_GENERATE,
        scene: String = "",
        params: Map<String, Any?> = emptyMap(),
        inputText: String = "",
        extra: String = "",
    ): DispatchRequest = DispatchRequest(
        action = type,
        scene = scene,
        params = params,
        source = SOURCE,
        inputText = inputText,
        extra = extra,
    )

    /** Routes [request] and runs its chain; the answer carries the chain's name and result. */
    suspend fun dispatch(request: DispatchRequest): DispatchRoute {
        init()
        val route = router.dispatch(request)
        val handler = handlers[route.chainName] ?: return route
        return DispatchRoute(route.chainName, handler(request, route))
    }

    /** Dispatches [request] without waiting for its answer. */
    fun sendChat(request: DispatchRequest) {
        scope.launch { dispatch(request) }
    }

    companion object {
        const val ACTION_GENERATE = "generate"
        const val ACTION_CREATE = "create"
        private const val CHAIN_CHAT_FLOW = "generate_chat_flow"
        private const val SOURCE = "ai_studio"

        val instance: ZaoDianDispatcherManager by lazy { ZaoDianDispatcherManager() }

        suspend fun prepare() = instance.init()

        suspend fun init() = instance.init()

        fun createRequest(
            type: String = ACTION_GENERATE,
            scene: String = "",
            params: Map<String, Any?> = emptyMap(),
            inputText: String = "",
            extra: String = "",
        ): DispatchRequest = instance.createRequest(type, scene, params, inputText, extra)

        fun buildRequest(
            mode: String,
            scene: String,
            payload: Map<String, Any?>,
            bizKey: String = "",
            extra: String = "",
        ): DispatchRequest = instance.createRequest(mode, scene, payload, bizKey, extra)

        fun buildChatRequest(
            type: String,
            scene: String,
            params: Map<String, Any?>,
            inputText: String = "",
            extra: String = "",
        ): DispatchRequest = instance.createRequest(type, scene, params, inputText, extra)

        suspend fun dispatch(request: DispatchRequest): DispatchRoute = instance.dispatch(request)

        fun sendChat(request: DispatchRequest) = instance.sendChat(request)

        fun sendChatRequest(request: DispatchRequest) = instance.sendChat(request)

        /** Rule condition: the request asks to create rather than to generate. */
        @JvmStatic
        fun handleCreateRequest(request: DispatchRequest): Boolean = request.action == ACTION_CREATE

        /** Rule condition: any request that is not a generate request. */
        @JvmStatic
        fun handleAltRequest(request: DispatchRequest): Boolean = request.action != ACTION_GENERATE
    }
}
