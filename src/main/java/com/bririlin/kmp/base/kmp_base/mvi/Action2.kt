package com.bririlin.kmp.base.kmp_base.mvi

/** An action for a [Store]; the same thing as [Action]. */
typealias Action2<State> = Action<State>
