package com.bririlin.kmp.base.kmp_base.mvi

/** A [ScopedAction] that only causes side effects. */
interface SideEffectAction<State> : ScopedAction<State>
