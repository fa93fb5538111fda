package app.state3

import kotlinx.coroutines.flow.e1_2
import state.BaseState

open class StateHolder<State : BaseState> {
    /**
     * Returns null unless a subclass overrides it.
     */
    open val state: e1_2<State>?
        get() = null

    open fun setState(newState: State) {
        throw NullPointerException()
    }
}
