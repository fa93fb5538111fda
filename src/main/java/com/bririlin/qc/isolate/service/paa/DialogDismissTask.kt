package com.bririlin.qc.isolate.service.paa

import app.source.QcHiContent
import kotlinx.serialization.Serializable

/**
 * The new-user welcome the CMS hands over under "cms_chat_welcome_title": a list of entries, each
 * holding one greeting [Item.content]; [QcNuPaaProviderImpl] uses the first. A payload without
 * items decodes with items null.
 */
@Serializable
data class DialogDismissTask(
    val items: List<Item>? = null
) {
    @Serializable
    data class Item(
        val content: QcHiContent? = null
    )
}
