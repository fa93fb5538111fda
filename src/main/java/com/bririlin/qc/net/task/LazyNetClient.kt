package com.bririlin.qc.net.task

import app.function.Function1
import com.bririlin.qc.utils.minutesToMillis
import io.ktor.client.HttpClient

/**
 * Holds one HTTP client that the factory builds on first use. The factory is given the request
 * timeout in milliseconds (five minutes, the timeout the qc tasks give their spans).
 */
open class LazyNetClient(private val factory: Function1<Long, *>) {

    private val client = lazy { factory.invoke(minutesToMillis(5)) as HttpClient }

    fun getClient(): HttpClient = client.value

    /** Builds the client ahead of the first request. */
    fun preload() {
        client.value
    }
}

/** The client the qc requests use by default (the Ktor one). */
val lazyNetClient: LazyNetClient
    get() = KtorNetClient.instance

/** The qc clients that the app start warms up. */
object NetClients {
    val lazyNetClient: LazyNetClient
        get() = KtorNetClient.instance
}
