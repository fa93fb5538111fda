/*
 * Adds a cancellable, suspending preload to MsgShareFileService. The preload is keyed by session
 * and by a startup or login tag, and takes a force flag.
 */
package com.bririlin.qc.api

import app.chat.model.MsgShareFileService
import app.chat.model.SessionKey

interface QcPreloadService : MsgShareFileService {
    enum class QcPreloadTag(val type: String) {
        STARTUP("startup"),
        LOGIN("login"),
    }

    suspend fun preload(key: SessionKey, tag: QcPreloadTag, force: Boolean): Boolean?

    fun cancelPreload()
}
