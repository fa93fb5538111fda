/*
 * Pairs an action's state with its result, if any, and an optional failure cause; the shorter
 * constructor leaves the cause null.
 */
package com.norveza.platform.operation.core

class StateResult<T>(val state: State, val result: T?, val causeBy: OperaException?) {

    enum class State { INVALID, UPDATE, NO_UPDATE, DELETE }

    constructor(state: State, result: T?) : this(state, result, null)

    override fun toString(): String {
        return "StateResult(state=$state, result=$result, causeBy=$causeBy)"
    }
}
