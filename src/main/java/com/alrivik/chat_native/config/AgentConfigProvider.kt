package com.alrivik.chat_native.config

/** A source of the agent config of a biz: a cached copy at once, a fetched one on request. */
interface AgentConfigProvider {

    fun loadCached(request: ConfigRequest?): ConfigResult

    suspend fun fetchConfig(request: ConfigRequest): ConfigResult

    /** Lets go of what the provider holds. */
    fun release()
}
