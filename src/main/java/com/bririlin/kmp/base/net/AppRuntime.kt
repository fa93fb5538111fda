package com.bririlin.kmp.base.net

/** A callback of [NetClient] requests; the same thing as [HttpCallback]. */
typealias AppRuntime = HttpCallback
