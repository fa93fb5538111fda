/*
 * Links tab selection to the window. It restyles the tabs, moves the view pager to the chosen
 * tab's page, and reports the config at that same position, so configs must follow the tab order.
 */
package com.alrivik.feature.aiagenttask

import com.alrivik.feature.aiagenttask.cms.ServerIdConfigData
import com.alrivik.ui.widget.tablayout.ProTabLayout

class AiAgentTaskTabListener internal constructor(
    private val window: AiAgentTaskWindow,
    private val configs: List<ServerIdConfigData.Config>
) : ProTabLayout.OnTabChangeListener {
    override fun onTabUnselected(tab: ProTabLayout.TabItem?, fromClick: Boolean) {
        window.updateTabStyle(tab, false)
    }

    override fun onTabReselected(tab: ProTabLayout.TabItem?, fromClick: Boolean) {
        // Reselecting a tab does nothing.
        return
    }

    override fun onTabSelected(tab: ProTabLayout.TabItem?, fromClick: Boolean) {
        window.updateTabStyle(tab, true)
        // tab must be non-null here.
        window.viewPager.setCurrentItem(tab!!.getPosition())
        val config = configs[tab.getPosition()]
        AiTaskStatReporter.reportBizTagClick(config, window.entry)
    }
}
