package com.bririlin.kmp.base.kmp_base.mvi

/** An action that turns the current state into the next one, with no side effects. */
interface Reducer<State> : Action<State> {
    fun reducer(state: State): State
}
