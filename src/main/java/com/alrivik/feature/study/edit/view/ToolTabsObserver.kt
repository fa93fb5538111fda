/*
 * On each tab-list emission, drops the filter and suggest actions, gives the remaining tabs to the
 * dialog's toolbar, and rebuilds the dialog's item layout with one group per remaining tab.
 */
package com.alrivik.feature.study.edit.view

import androidx.lifecycle.Observer
import com.alrivik.feature.study.edit.view.tab.ToolTabItemEnum
import ui.tooltab.ToolTabInfo

class ToolTabsObserver(private val dialog: SKPaperAllToolsDialog) : Observer<List<ToolTabInfo>> {

    override fun onChanged(value: List<ToolTabInfo>) {
        //过人款工具栏上过滤、智能建议不需要显示在弹窗里，干掉
        val list = value.filter {
            it.action != ToolTabItemEnum.ITEM_FILTER
                    && it.action != ToolTabItemEnum.ITEM_SUGGEST
        }.toMutableList()
        //遍历需要显示的
        dialog.mToolBar.setTabItemList(list)
        // Clearing first keeps repeated emissions from stacking duplicate groups.
        dialog.mToolItemsLayout.removeAllViews()
        list.forEach { itemData ->
            dialog.mToolItemsLayout.addView(dialog.buildToolGroupLayout(itemData))
        }
    }

}
