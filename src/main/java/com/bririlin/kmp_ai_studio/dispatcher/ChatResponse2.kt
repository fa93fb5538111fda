package com.bririlin.kmp_ai_studio.dispatcher

/**
 * What dispatching a chat request gives back: the chain that ran and what it answered, i.e. a
 * DispatchRoute.
 */
typealias ChatResponse2 = DispatchRoute
