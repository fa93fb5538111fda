package com.bririlin.kmp.base.kmp_base.mvi

/** Anything a [Store] of this state can be sent through dispatch. */
interface Action<State>
