package com.bririlin.kmp.base.kmp_base

/** A pair of values, read as first and second; the same thing as [Pair]. */
typealias ErrorHandler<A, B> = Pair<A, B>
