package com.bririlin.kmp.base.net

/** The shared HTTP client under the name some callers use; the same thing as [NetClient]. */
typealias NetRequestHelper = NetClient
