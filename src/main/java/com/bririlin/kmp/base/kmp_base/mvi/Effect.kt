package com.bririlin.kmp.base.kmp_base.mvi

/** A one-off event a store emits to its views (see Store.emitEffect). */
interface Effect
