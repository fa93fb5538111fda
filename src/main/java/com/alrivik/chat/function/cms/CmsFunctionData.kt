/*
 * Extends BaseCMSBizData with nullable function fields and maps them onto a new FunctionItem.
 */
package com.alrivik.chat.function.cms

import androidx.annotation.Keep
import com.uc.sdk.cms.data.BaseCMSBizData
import com.alrivik.chat.function.FunctionItem

@Keep
class CmsFunctionData : BaseCMSBizData() {
    var action: String? = null
    var image: String? = null
    var logo: String? = null
    var queryList: MutableList<String>? = null
    var text: String? = null
    var value: String? = null

    /**
     * Copies the six fields one for one, nulls included; a field added to this class reaches
     * FunctionItem only if a line is added here.
     */
    fun convert(): FunctionItem {
        val item = FunctionItem()
        item.action = action
        item.text = text
        item.logo = logo
        item.image = image
        item.value = value
        item.queryList = queryList
        return item
    }
}
