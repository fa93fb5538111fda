package com.bririlin.scank.feature.asset.handler

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren

/**
 * Owner of the asset handler work of the asset detail pages; release() (page destroy) cancels the
 * handler work still running.
 */
object AssetHandlerManager {

    private val job = SupervisorJob()

    /** Scope the asset handlers run their requests in. */
    internal val scope = CoroutineScope(job + Dispatchers.IO)

    /** Cancels the asset handler work still running; the scope stays usable for the next page. */
    fun release() {
        job.cancelChildren()
    }
}
