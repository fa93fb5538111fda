package com.alrivik.chat_native.contentview.markdown.card

import com.alibaba.fastjson.annotation.JSONField

/**
 * 容器类型卡片（tab_container）的数据：若干个 Tab，每个 Tab 有自己的 markdown 内容，
 * 内容中可以用 "[(uuid)]" 引用其他卡片。由 [TabContainerViewModel] 以 fastjson 解析。
 */
class TabContainerData {

    /** 默认选中的 Tab ID；为空时选第一个 Tab */
    @JSONField(name = "default_tab", alternateNames = ["defaultTab"])
    var defaultTab: String? = null

    @JSONField(name = "tabs")
    var tabs: List<Tab>? = null

    class Tab {
        @JSONField(name = "tab_id", alternateNames = ["tabId", "id"])
        var tabId: String? = null

        @JSONField(name = "tab_title", alternateNames = ["tabTitle", "title", "name"])
        var tabTitle: String? = null

        /** 该 Tab 的 markdown 内容 */
        @JSONField(name = "content")
        var content: String? = null

        /** 生成状态；消息结束后所有 Tab 置为 "complete" */
        @JSONField(name = "status")
        var status: String? = null

        val isComplete: Boolean
            get() = status == "complete"
    }
}
