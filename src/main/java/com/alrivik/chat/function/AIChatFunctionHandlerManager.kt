package com.alrivik.chat.function

/**
 * Runs a function of the camera confirmation page with the handler registered for its key (the
 * item's action and scene); a function no handler is registered for goes to the fallback handler,
 * or fails when there is none.
 */
class AIChatFunctionHandlerManager {

    private val handlers = HashMap<FunctionKey, FunctionHandler>()

    private var fallbackHandler: FunctionHandler? = null

    fun register(key: FunctionKey, handler: FunctionHandler) {
        handlers[key] = handler
    }

    fun setFallbackHandler(handler: FunctionHandler?) {
        fallbackHandler = handler
    }

    suspend fun dispatch(query: FunctionQuery, item: FunctionItem): FunctionResult {
        val action = item.action ?: ""
        val handler = handlers[FunctionKey(action, item.scene ?: "")] ?: fallbackHandler
            ?: return FunctionResult(false, false, action)
        return handler.handle(FunctionCallInfo(action), query, item)
    }
}
