package com.uc.mirror.enhance

import com.uc.mirror.enhance.fallback.LocalVideoServer

/**
 * What the enhancement of the last cast left running. Before a new cast starts, and when casting
 * ends, [stop] shuts it down, so that a local video stops being served to the network.
 */
class BackupSubCardListener private constructor() {

    fun stop() {
        LocalVideoServer.stopServer()
    }

    companion object {
        private val INSTANCE = BackupSubCardListener()

        @JvmStatic
        fun getInstance(): BackupSubCardListener = INSTANCE
    }
}
