package com.bririlin.kmp.base.kmp_base.mvi

/** A [Reducer] under the name some actions use. */
interface ReducerAction<State> : Reducer<State>
