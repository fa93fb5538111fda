package com.alrivik.feature.study.edit.resolution.manager

import android.webkit.ValueCallback
import cylerio.CompleteTask
import params.OpenParam

/**
 * The payload of PageEventIds.OPEN_SECONDARY_PAGE_EDIT: which secondary page to open ([config],
 * its bizType picks the page) and the session it edits. The result goes to the session's callback.
 */
class SecondaryPageOpenParam(
    val config: BaseConfig?,
    session: BaseMetaCache
) : OpenParam(session) {

    val callback: ValueCallback<CompleteTask?>?
        get() = session.callback
}
