package com.alrivik.feature.webwindow.freecopy.model

import com.bririlin.browser.R
import com.alrivik.ui.resource.ResourceUtil
import cms.CmsConfig

/**
 * The AI chat entry of the selected-text menu: its title, which CMS may rename.
 */
object ChatEntryModel {
    private const val KEY_TITLE = "cms_free_copy_chat_entry_title"

    /** The CMS title when one is set, else the app's own. */
    val title: String
        get() {
            val configured = CmsConfig.getString(KEY_TITLE, "")
            return if (configured.isNullOrEmpty()) ResourceUtil.getString(R.string.context_menu_chat) else configured
        }
}
