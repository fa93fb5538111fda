/*
 * Passes a value through the registered resolvers in the order they were added, feeding each one
 * the previous one's output.
 */
package app.chat.handler

import chat.bridge.ChatOpenParams

open class ChainedOpenHandler<T> : ValueResolver<T>() {

    private val handlers = mutableListOf<ValueResolver<T>>()

    override fun resolve(url: String, value: T, openParams: ChatOpenParams): T {
        // With no handlers added, the input value is returned unchanged.
        var result = value
        handlers.forEach { handler ->
            result = handler.resolve(url, result, openParams)
        }
        return result
    }

    fun addHandlers(vararg handler: ValueResolver<T>) {
        handlers.addAll(handler)
    }
}
