/*
 * Base holder whose state flow is null and whose setState throws, unless a subclass overrides
 * them.
 */
package app.state3

import kotlinx.coroutines.flow.MutableSharedFlow
import state.BaseState

open class StateHolder<State : BaseState> {
    open val state: MutableSharedFlow<State>?
        get() = null

    open fun setState(newState: State) {
        throw NullPointerException()
    }
}
