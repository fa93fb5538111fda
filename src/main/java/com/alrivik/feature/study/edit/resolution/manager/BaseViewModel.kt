package com.alrivik.feature.study.edit.resolution.manager

import com.alrivik.feature.study.edit.result.domain.model.update.EditRequestCallback
import com.alrivik.feature.study.edit.result.domain.model.update.EditUpdateRequest

/**
 * Base of a secondary page's view model: the page's [config] and [session], its stat parameters,
 * and the queue of filter edits it applies to the page through the host.
 */
open class BaseViewModel(
    val config: BaseConfig,
    val session: BaseMetaCache
) {

    /** What the edits report back. */
    interface Callback {
        fun onEditRequestEnqueue(editUpdateRequest: EditUpdateRequest?)

        fun onEditRequestFinish(
            b: Boolean,
            editUpdateRequest: EditUpdateRequest?,
            errorReason: EditRequestCallback.ErrorReason?
        )

        fun onAbandon(editUpdateRequest: EditUpdateRequest?)
    }

    /** The session meta (session id, open parameters, pending edit flag). */
    val meta: SecondaryPageMeta
        get() = session.host.meta

    /** The session this view model edits. */
    val metaCache: BaseMetaCache?
        get() = session

    private val pending = LinkedHashMap<EditUpdateRequest, Callback>()

    /** The stat parameters of the page: the session's open parameters. */
    open fun buildStatParams(): HashMap<String, String> {
        val params = HashMap<String, String>()
        meta.params?.let { params.putAll(it) }
        return params
    }

    /**
     * Starts a new round of filter edits: the edits of an earlier round that have not finished are
     * abandoned.
     */
    open fun prepareFilters() {
        val abandoned = synchronized(pending) {
            val list = pending.entries.toList()
            pending.clear()
            list
        }
        abandoned.forEach { it.value.onAbandon(it.key) }
    }

    /**
     * Builds the edit of [filterName] for the session's page, applies it through the host and
     * reports its progress to [callback]. Marks the meta ready (an edit is pending for the page).
     */
    fun enqueueEdit(filterName: String, callback: Callback) {
        val page = session.page?.pageModel ?: return
        val editCallback = object : EditRequestCallback {
            override fun onSuccess(editRequest: EditUpdateRequest) {
            }

            override fun onFailure(editRequest: EditUpdateRequest) {
            }

            override fun onResult(
                success: Boolean,
                editRequest: EditUpdateRequest,
                reason: EditRequestCallback.ErrorReason?
            ) {
                val owner = synchronized(pending) { pending.remove(editRequest) } ?: return
                owner.onEditRequestFinish(success, editRequest, reason)
            }
        }
        val update = config.createEdit(filterName, page, editCallback) ?: return
        synchronized(pending) { pending[update] = callback }
        meta.isReady = true
        callback.onEditRequestEnqueue(update)
        if (!session.host.applyEdit(update)) {
            synchronized(pending) { pending.remove(update) }
            callback.onEditRequestFinish(false, update, null)
        }
    }
}
