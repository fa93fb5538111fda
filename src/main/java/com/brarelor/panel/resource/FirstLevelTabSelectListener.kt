/*
 * Forwards each first-level tab selection from the tab selector straight to the owning panel's
 * first-level selection handler.
 */
package com.brarelor.panel.resource

import firstlevel.TabSelector
import ui.UiTabWrapper

internal class FirstLevelTabSelectListener(private val panel: ResourcePanel<*>) : TabSelector.OnTabSelectedListener {
    override fun onTabSelected(tabWrapper: UiTabWrapper) {
        panel.selectFirstLevelUiTab(tabWrapper)
    }
}
