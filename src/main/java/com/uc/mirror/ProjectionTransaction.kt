package com.uc.mirror

import java.io.Serializable
import java.util.Collections
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

/**
 * One cast session: its ids, the device it casts to, the engine's token for it, the request
 * params (times and positions of the session), and the extra values its stats collect.
 */
class ProjectionTransaction @JvmOverloads constructor(
    val sessionId: String = UUID.randomUUID().toString()
) {
    /** The id of this cast attempt; a retry gets a new record id within the same session. */
    var recordId: String = UUID.randomUUID().toString()

    /** The device the session casts to. */
    var device: ProjectionDevice? = null

    /** The params of the cast request (for example "proj_start_time"). */
    val params: MutableMap<String, Serializable?> = Collections.synchronizedMap(HashMap())

    val extras: MutableMap<String, String> = ConcurrentHashMap()

    private var token: String? = null

    /** The engine's token of the session, or null before the engine issued one. */
    fun token(): String? = token

    fun setToken(token: String?) {
        this.token = token
    }
}
