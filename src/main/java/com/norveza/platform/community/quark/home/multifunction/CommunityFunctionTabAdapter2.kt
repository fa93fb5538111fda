package com.norveza.platform.community.quark.home.multifunction

import android.content.Context
import android.view.View
import android.widget.TextView
import com.norveza.platform.community.quark.home.data.CommunityFunctionTabInfo
import com.norveza.platform.widgets.ListWidget
import locator.ServiceLocator
import app.service.api.EventService

/**
 * Tab 栏列表项：创建 Tab 视图、绑定选中状态并处理点击切换。
 */
internal class CommunityFunctionTabAdapter2(
    private val owner: CommunityFunctionExpendView,
    private val listWidget: ListWidget<CommunityFunctionTabInfo>
) : ListWidget.ItemCreator<CommunityFunctionTabInfo>() {

    override fun bindItem(
        view: View,
        data: CommunityFunctionTabInfo,
        position: Int
    ) {
        val textView = view as TextView
        textView.text = data.tagName
        data.isSelected = (owner.selectedIndex == position)
        data.defaultCheck = (owner.selectedIndex == position)
        textView.isSelected = data.isSelected
        owner.applySelectedTabStyle(textView)
    }

    override fun createView(context: Context): View{
        return owner.createTabView(owner.skinContext)
    }

    override fun onItemClick(
        view: View,
        data: CommunityFunctionTabInfo,
        position: Int
    ) {
        val oldSelectedIndex: Int = owner.selectedIndex
        owner.selectedIndex = position
        listWidget.adapter?.notifyItemChanged(oldSelectedIndex)
        data.isSelected = true
        listWidget.commonAdapter?.dataList?.forEachIndexed { index, item -> item.defaultCheck = position == index }
        view.setSelected(data.isSelected)
        ServiceLocator.getService(EventService::class.java)?.trackClick(
            "page_community", "page_community", "page_community_category_wnd_category_click", null
        )
        owner.confirmSelection()
    }

}
