/*
 * Shows a configurable search customize panel: bindPanel stores the panel and hands it to the
 * view, and the stored panel's panelId tags every stat report this presenter sends. Selecting a
 * tab item forwards it to the optional listener, then reports the click. With no panel bound,
 * reports carry a null id and the tool key is empty.
 */
package com.alrivik.feature.searchpage.customize

import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI
import com.alrivik.feature.searchpage.cms.SearchCustomizePanelConfig
import com.alrivik.feature.searchpage.main.SearchPageStat
import com.alrivik.feature.webwindow.WebWindowParams
import aitoolbase.AiToolPresenter

class CustomizePanelPresenter(private val view: CustomizePanelView) : AiToolPresenter(view) {

    private var currentPanel: SearchCustomizePanelConfig.Panel? = null
    private var tabItemListener: ((SearchCustomizePanelConfig.PanelTabItem) -> Unit)? = null

    fun bindPanel(panel: SearchCustomizePanelConfig.Panel) {
        currentPanel = panel
        view.bindPanel(panel)
    }

    fun setTabItemListener(listener: ((SearchCustomizePanelConfig.PanelTabItem) -> Unit)?) {
        tabItemListener = listener
    }

    fun reportPanelShow() {
        SearchPageStat.reportToolIdShow(currentPanel?.panelId)
    }

    override fun shouldShowDefault(): Boolean = false

    override fun close() {
        super.close()
        SearchPageStat.reportToolIdClick(currentPanel?.panelId)
    }

    override fun getToolKey(): String {
        val panel = currentPanel ?: return ""
        // Joins bizId and panelId with no separator, so bizId "b1" and panelId "p2" give "b1p2".
        return panel.bizId + panel.panelId
    }

    override fun search(params: WebWindowParams?): Boolean = false

    fun reportTabExposure(tab: SearchCustomizePanelConfig.PanelTab) {
        // Reports one title exposure per item; a null itemList reports nothing.
        tab.itemList?.forEach {
            SearchPageStat.reportToolTitleShow(currentPanel?.panelId, it.title)
        }
    }

    fun selectTabItem(item: SearchCustomizePanelConfig.PanelTabItem) {
        tabItemListener?.invoke(item)
        SearchPageStat.reportToolClick(currentPanel?.panelId, item.title)
    }
}
