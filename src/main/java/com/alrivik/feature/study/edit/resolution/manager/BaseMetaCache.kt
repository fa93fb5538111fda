package com.alrivik.feature.study.edit.resolution.manager

import android.webkit.ValueCallback
import com.alrivik.business.stat.StatAgent
import app.camera.contract.StatEvent
import com.alrivik.feature.study.edit.result.domain.PaperPage
import cylerio.CompleteTask

/**
 * One secondary page session: the [host] (meta and services), the [page] being edited and the
 * [callback] that gets the page's result (null when it closed without one).
 */
class BaseMetaCache(
    val host: SecondaryPageHost,
    val page: PaperPage?,
    val callback: ValueCallback<CompleteTask?>?
) {

    /** The services of the host, by name (the window's config store). */
    val extras: Map<String, Any?>
        get() = host.extras

    /**
     * Reports a click of [type] on the secondary page with the session's open parameters, its
     * session id and [params] (values as strings).
     */
    fun statEvent(type: String, params: Map<String, Any>?) {
        val args = HashMap<String, String>()
        host.meta.params?.let { args.putAll(it) }
        args["session_id"] = host.meta.sessionId ?: ""
        args["action"] = type
        params?.forEach { (key, value) -> args[key] = value.toString() }
        val event = StatEvent.ofWithArg(
            "page_visual_secondary_edit", "secondary_edit_$type",
            "visual.secondary_edit.$type.click", "visual"
        )
        StatAgent.onClick(event, args)
    }
}
