/*
 * CMS business data for customizable search panels, which fastjson fills from the JSON keys named
 * in each @JSONField. The nesting runs from the config to a Panel per business, then to each
 * PanelTab, then to each PanelTabItem, which holds a title and a query.
 */
package com.alrivik.feature.searchpage.cms

import androidx.annotation.Keep

import com.alibaba.fastjson.annotation.JSONField
import com.uc.sdk.cms.data.BaseCMSBizData

@Keep
class SearchCustomizePanelConfig : BaseCMSBizData() {

    // 业务下的面板列表
    @JSONField(name = "biz_panel_list")
    var panelList: List<Panel>? = null

    @Keep
    class Panel {
        // 业务标志
        @JSONField(name = "biz_id")
        var bizId: String = ""

        // 面板标志
        @JSONField(name = "panel_id")
        var panelId: String = ""

        // 标题
        @JSONField(name = "title")
        var title: String = ""

        // 面板中的 Tab 列表
        @JSONField(name = "tab_list")
        var tabList: List<PanelTab>? = null
    }

    @Keep
    class PanelTab {
        // 插入图标
        @JSONField(name = "insert_icon")
        var insertIcon: String = ""

        // Tab 中的 Item 列表
        @JSONField(name = "content_list")
        var itemList: List<PanelTabItem>? = null
    }

    @Keep
    class PanelTabItem {
        // 标题
        @JSONField(name = "title")
        var title: String = ""

        // 查询内容
        @JSONField(name = "query")
        var query: String = ""

        // 图标
        var icon: String = ""
    }
}
