/*
 * CMS business data that holds recommended file-search entries from the dataList array. Each entry
 * has display text and two flags.
 */
package com.alrivik.feature.searchpage.cms

import androidx.annotation.Keep

import com.alibaba.fastjson.annotation.JSONField
import com.uc.sdk.cms.data.BaseCMSBizData

@Keep
class SearchFileRecCmsData : BaseCMSBizData() {

    @JSONField(name = "dataList")
    var items: List<SearchFileRecItem>? = null

    @Keep
    class SearchFileRecItem {
        // 是否为 AI 图片配置
        var isAiImageConf = false

        // 是否为 SUG 词
        var isSug = false

        // 文字内容
        @JSONField(name = "text")
        var text: String = ""

        /**
         * Prints only the text and leaves out both flags.
         */
        override fun toString(): String {
            return "SearchFileRecItem(text='$text')"
        }

    }
}
