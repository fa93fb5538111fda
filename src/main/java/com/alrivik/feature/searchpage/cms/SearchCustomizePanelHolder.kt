package com.alrivik.feature.searchpage.cms

/**
 * The customize panels of the search page's businesses (SearchCustomizePanelConfig), found by
 * business id and panel id. The tree names no remote resource for the panel config, so no panel
 * config is fetched: the holder starts empty and getPanel finds nothing until panels are held.
 */
object SearchCustomizePanelHolder {

    /** Panels by business id, then panel id. */
    private val panelsByBizId = linkedMapOf<String, LinkedHashMap<String, SearchCustomizePanelConfig.Panel>>()

    @Volatile
    private var loaded = false

    /** Marks the holder ready; it fetches nothing (see the class comment). */
    fun load() {
        loaded = true
    }

    /** The panel of the business [bizId] with id [panelId], or null when none is held. */
    @Synchronized
    fun getPanel(bizId: String?, panelId: String?): SearchCustomizePanelConfig.Panel? {
        if (!loaded) load()
        if (bizId.isNullOrEmpty() || panelId.isNullOrEmpty()) return null
        return panelsByBizId[bizId]?.get(panelId)
    }
}
