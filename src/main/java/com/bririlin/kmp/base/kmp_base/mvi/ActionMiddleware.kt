package com.bririlin.kmp.base.kmp_base.mvi

/** A [Middleware] under the name some actions use. */
interface ActionMiddleware<State> : Middleware<State>
