package com.bririlin.kmp.base.kmp_base.mvi

/** An action that does asynchronous work against a store, in the store's scope. */
interface Middleware<State> : Action<State> {
    suspend fun call(store: Store<State>)
}
