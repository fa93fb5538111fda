package com.alrivik.feature.webwindow.freecopy.model

import cms.CmsConfig

/**
 * The switch between the two menus of selected web text: the grid menu with the AI entries
 * (FreeCopyModel) when on, the classic menu (AudioBinderInterface) when off. On unless CMS turns it
 * off; read on every call, so a CMS change applies to the next menu.
 */
class AccountSwitchAction {
    companion object {
        private const val KEY_FREE_COPY_GRID_MENU = "cms_free_copy_grid_menu_enable"

        fun isEnabled(): Boolean {
            return CmsConfig.getBoolean(KEY_FREE_COPY_GRID_MENU, true)
        }
    }
}
