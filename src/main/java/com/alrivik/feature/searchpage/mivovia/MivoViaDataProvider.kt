package com.alrivik.feature.searchpage.mivovia

import com.alrivik.feature.searchpage.aipicvideo.MellaZoVideoDisplayType

/**
 * Remembers which tab of the AI picture/video panel (picture or video) the user was on: the tab
 * selected last, or the one showing when the panel was dismissed. The panel opens on it next time
 * unless its jump data asks for one; picture before anything was chosen.
 */
object MivoViaDataProvider {

    /** The same object for Kotlin callers that ask for an instance. */
    @JvmStatic
    val instance: MivoViaDataProvider
        get() = this

    @Volatile
    private var displayType: MellaZoVideoDisplayType = MellaZoVideoDisplayType.IMAGE

    /** The tab to open on. */
    @JvmStatic
    fun provide(): MellaZoVideoDisplayType = displayType

    fun getDefaultDisplayType(): MellaZoVideoDisplayType = displayType

    /** The tab showing when the panel was dismissed. */
    fun setDisplayType(type: MellaZoVideoDisplayType?) {
        if (type != null) displayType = type
    }

    /** A tab was selected. */
    fun reportSelected(type: MellaZoVideoDisplayType?) {
        setDisplayType(type)
    }
}
