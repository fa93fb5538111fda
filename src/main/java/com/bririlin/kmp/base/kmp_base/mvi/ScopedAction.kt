package com.bririlin.kmp.base.kmp_base.mvi

/** An action that runs at once, on the dispatching thread, against the store. */
interface ScopedAction<State> : Action<State> {
    fun execute(store: Store<State>)
}
