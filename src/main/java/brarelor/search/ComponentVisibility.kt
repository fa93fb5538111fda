/*
 * Exposes a SearchInputToolbar's visibility as a SettingsProvider: writes go to its host and then
 * refresh the buttons, and reads require confirmLayout to be both visible and enabled.
 */
package brarelor.search

import android.view.View

class ComponentVisibility(private val component: SearchInputToolbar) :
    SettingsProvider {

    override fun setVisible(visible: Boolean) {
        component.host.setVisible(visible)
        component.refreshButtons()
    }

    override fun isVisible(): Boolean {
        return component.confirmLayout.visibility == View.VISIBLE && component.confirmLayout.isEnabled
    }
}
