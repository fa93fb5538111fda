package com.bririlin.kmp_ai_studio.image_editor.resource

import logging.LogLevel
import logging.Logger

/**
 * Time log of one resource step: [start] notes the start time under a name, [finish] logs the
 * milliseconds since then with an optional message.
 */
internal class AssetBatchRunnable private constructor(private val name: String) {
    private val startTime = System.currentTimeMillis()

    fun finish(msg: String = "") {
        Logger.log(LogLevel.DEBUG, "ASResourceManager", "$name cost ${System.currentTimeMillis() - startTime}ms $msg")
    }

    companion object {
        fun start(name: String): AssetBatchRunnable = AssetBatchRunnable(name)
    }
}
