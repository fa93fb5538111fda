package com.bririlin.kmp_ai_studio.dispatcher

/**
 * The routers' answer for a request: the chain and its parameters, i.e. a DispatchRoute.
 */
typealias DispatchResult = DispatchRoute
