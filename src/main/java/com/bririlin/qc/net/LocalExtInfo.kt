/*
 * Client-side annotations carried with a ChatResponse, filled in by the requester wrappers that
 * merge cards and messages.
 */
package com.bririlin.qc.net

data class LocalExtInfo(
    val remoteMessages: List<ChatMessage>? = null,
    val signalPkg: SignalPkg? = null,
    val hasMergedMessages: Boolean = false,
    val hasMergedCard: Boolean = false,
    val errorInfo: Map<String, String> = emptyMap(),
    val insertToService: Boolean = false,
    val mdCardTypeList: Set<String> = mutableSetOf()
)
