package com.alrivik.aiuploader.fileupload

import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

/**
 * The id of the current upload batch of each business and scene: files uploaded together share it
 * until the batch is cleared or reset.
 */
object BatchIdStore {

    private val ids = ConcurrentHashMap<String, String>()

    private fun key(biz: String, scene: String) = "$biz|$scene"

    /** The batch id of the business and scene, or "" when none is open. */
    @JvmStatic
    fun getBatchId(biz: String, scene: String): String = ids[key(biz, scene)] ?: ""

    @JvmStatic
    fun clearBatchId(biz: String, scene: String) {
        ids.remove(key(biz, scene))
    }

    /** Ends the current batch; with newBatch a new batch id is opened at once. */
    @JvmStatic
    fun reset(biz: String, scene: String, newBatch: Boolean) {
        if (newBatch) {
            ids[key(biz, scene)] = UUID.randomUUID().toString().replace("-", "")
        } else {
            ids.remove(key(biz, scene))
        }
    }
}
