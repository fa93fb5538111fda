package com.bririlin.kmp.base.kmp_base

/** Three values, read as first, second and third; the same thing as [Triple]. */
typealias MviEvent<A, B, C> = Triple<A, B, C>
