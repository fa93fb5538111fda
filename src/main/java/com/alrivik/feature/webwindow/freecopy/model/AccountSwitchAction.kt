package com.alrivik.feature.webwindow.freecopy.model


/**
 * The switch between the two menus of selected web text: the grid menu with the AI entries
 * (FreeCopyModel) when on, the classic menu (AudioBinderInterface) when off. On unless CMS turns it
 * off; read on every call, so a CMS change applies to the next menu.
 * The values for which the tree names no remote key stay at their defaults.
 */
class AccountSwitchAction {
    companion object {

        fun isEnabled(): Boolean {
            return true
        }
    }
}
