package com.bririlin.qc.isolate.service.paa

import hg.JsonProvider
import logging.LogHub
import qc.paa.ReportConfig
import app.qa.MessageBridge
import app.qa.SyncService
import app.chat.model.UserIdentity

/**
 * Listens to RMB sync events relevant to QcPaa.
 *
 * Consumes `offline_paa` push events and forwards the received ids to the
 * bound [KeywordConsumer].
 */
class QcPaaRmbManager(
    private val config: ReportConfig,
) : MessageBridge.Responder {
    private var result: Any? = null
    private var consumer: KeywordConsumer? = null
    /**
     * Running set of every offline id received so far. It is never cleared, so repeated ids
     * collapse and a late consumer still gets all of them.
     */
    private val offlineIds = mutableSetOf<String>()

    override fun getTag(): Any? = result

    override fun onResult(result: Any?) {
        this.result = result
    }

    override fun onEvent(
        userInfo: UserIdentity,
        signal: SyncService.SyncData,
    ) {
        if (signal.data.isBlank()) return

        try {
            config.callback?.log("QcPaa", "receive rmb ${signal.data}")
            // A payload that fails to decode is logged here and dropped, so it never reaches the
            // outer catch.
            val data =
                try {
                    JsonProvider.json().decodeFromString(QcPaaSyncData.serializer(), signal.data)
                } catch (e: Throwable) {
                    LogHub.instance.error("qc paa decode error", e)
                    null
                } ?: return

            if (data.pushType != "offline_paa") return

            // Holds only this push's ids, while offlineIds holds the running total shown in the
            // log.
            val tm = mutableListOf<String>()

            data.offlinePaaIds?.let {
                if (it.isNotEmpty()) {
                    tm.addAll(it)
                    offlineIds.addAll(it)
                }
            }

            config.callback?.log("QcPaa", "receive rmb offline event [${tm.size}/${offlineIds.size}] : ${tm.joinToString(",")}")
            // Runs even when the push carried no ids, so the consumer can receive an empty list.
            consumer?.accept(tm)
        } catch (e: Throwable) {
            LogHub.instance.error("QcPaaRmbManager.onSync error", e)
        }
    }

    /**
     * Register the consumer that should be notified when offline paa ids arrive
     * from the RMB push stream. All offline ids received so far are handed to
     * it immediately.
     */
    fun bindConsumer(consumer: KeywordConsumer?) {
        this.consumer = consumer
        if (offlineIds.isNotEmpty()) {
            // Passes a snapshot copy, so later additions to offlineIds do not change the list the
            // consumer holds.
            consumer?.accept(offlineIds.toList())
        }
    }
}
