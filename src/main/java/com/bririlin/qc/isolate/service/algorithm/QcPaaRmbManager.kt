/*
 * Receives sync pushes as a JsBridge handler, decodes their JSON payload into QcPaaSyncData and
 * forwards the ids from offline_paa pushes to a PaaNamesListener. Every forwarded id is also kept
 * in syncedIds, so a listener set later through setCallback first gets all ids collected so far.
 * Decode failures and any other throwable are sent to ErrorLogger instead of propagating.
 */
package com.bririlin.qc.isolate.service.algorithm

import app.chat.model.DataSyncService
import app.chat.model.JsBridge
import app.chat.model.UserIdentity
import app.errors.ErrorLogger
import app.source.PaaConfig
import codec.JsonCodec

/**
 * rmb处理离线消息，默认推送过来的是paa 的id
 *
 */
class QcPaaRmbManager(private val config: PaaConfig) : JsBridge.BridgeHandler {
    private var tag: Any? = null
    override fun getTag(): Any? = tag
    override fun setTag(obj: Any?) { tag = obj }
    /**
     * Grows for the life of this instance; being a Set, a repeated id is stored once.
     */
    private val syncedIds = mutableSetOf<String>()
    private var callback: PaaNamesListener? = null
    override fun handle(
        userInfo: UserIdentity, signal: DataSyncService.SyncData
    ) {
        // Blank payloads are dropped before logging or decoding.
        if (signal.data.isBlank()) return
        try {
            config.reporter?.log("QcPaa",
                "receive rmb ${signal.data}",)
            // A payload that fails to decode yields null, so nothing is dispatched.
            val json: QcPaaSyncData? = runCatching {
                JsonCodec.json().decodeFromString(QcPaaSyncData.serializer(), signal.data)
            }.getOrElse {
                ErrorLogger.INSTANCE.onError("qc paa decode error", it)
                null
            }
            json?.let {
                // 离线的事件
                if (it.pushType == "offline_paa") {
                    val ids = mutableListOf<String>()

                    it.offlinePaaIds?.takeIf { it.isNotEmpty() }?.also { paaId ->
                        ids.addAll(paaId)
                        syncedIds.addAll(paaId)
                    }
                    config.reporter?.log("QcPaa",
                        "receive rmb offline event [${ids.size}/${syncedIds.size}] : ${ids.joinToString(",")}")
                    // Only this push's ids are sent, not the accumulated set; the list is empty
                    // when offline_paa_ids is null or empty.
                    this.callback?.onNamesUpdated(ids)
                }
            }
        } catch (e: Throwable) {
            ErrorLogger.INSTANCE.onError("QcPaaRmbManager.onSync error", e)
        }
    }

    fun setCallback(callback: PaaNamesListener?) {
        this.callback = callback
        // 首次初始化设置
        if (syncedIds.isNotEmpty() && callback != null) {
            // Replays every id seen before a listener existed; passing null only clears the
            // callback.
            callback.onNamesUpdated(syncedIds.toList())
        }
    }
}
