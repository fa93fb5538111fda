package com.alrivik.feature.study.edit.resolution.manager

import com.alrivik.feature.study.edit.result.domain.model.update.EditUpdateRequest
import result.control.PaperUpdateHandler

/**
 * The meta of a secondary page session: the edit session id, the open parameters, and whether an
 * edit was enqueued that the page has not taken back ([isReady]).
 */
class SecondaryPageMeta(
    val sessionId: String?,
    val params: Map<String, String>?
) {
    @Volatile
    var isReady: Boolean = false
}

/**
 * The result window as a secondary page sees it: the session [meta], the services the window put
 * into its config store (by name), and the page editor the edits are applied through.
 */
class SecondaryPageHost(
    val meta: SecondaryPageMeta,
    private val services: Map<String, Any?>,
    private val pageEdit: PaperUpdateHandler?
) {

    /** The service the window registered under [name], or null. */
    fun getService(name: String): Any? = services[name]

    /** All registered services, by name. */
    val extras: Map<String, Any?>
        get() = services

    /** Applies [update] through the window's page editor; false when there is none. */
    fun applyEdit(update: EditUpdateRequest): Boolean {
        val editor = pageEdit ?: return false
        editor.applyUpdate(update)
        return true
    }
}
