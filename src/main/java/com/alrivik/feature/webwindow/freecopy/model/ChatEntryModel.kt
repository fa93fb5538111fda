package com.alrivik.feature.webwindow.freecopy.model

import com.bririlin.browser.R
import com.alrivik.ui.resource.ResourceUtil

/**
 * The AI chat entry of the selected-text menu: its title, which CMS may rename.
 * The values for which the tree names no remote key stay at their defaults.
 */
object ChatEntryModel {

    /** The CMS title when one is set, else the app's own. */
    val title: String
        get() {
            val configured = ""
            return if (configured.isNullOrEmpty()) ResourceUtil.getString(R.string.context_menu_chat) else configured
        }
}
