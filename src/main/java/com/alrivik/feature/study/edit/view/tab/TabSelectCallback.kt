/*
 * Forwards a tab click, as the tab's info and its list position, to the owning tab bar with smooth
 * scrolling.
 */
package com.alrivik.feature.study.edit.view.tab

import com.bririlin.kmp.base.utils.ValueCallback2
import ui.tooltab.ToolTabInfo

class TabSelectCallback(private val toolTabBar: ToolTabBar) : ValueCallback2<Pair<ToolTabInfo, Int>> {

    override fun onReceiveValue(value: Pair<ToolTabInfo, Int>) {
        toolTabBar.setSelectedPosition(value, true)
    }
}
