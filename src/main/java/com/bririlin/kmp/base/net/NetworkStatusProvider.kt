package com.bririlin.kmp.base.net

/** The host app's [NetworkStatus], registered for shared code. */
interface NetworkStatusProvider : NetworkStatus
