/*
 * Serves AI tool items as the data list of a CMS data base class, starting from an empty list.
 */
package com.alrivik.chat_native.input.brarelor.aitool.model

import androidx.annotation.Keep
import com.alrivik.chat_native.input.brarelor.base.datalist.BaseCmsDataList

@Keep
open class AiToolCmsData : BaseCmsDataList<AiToolItem>() {
    private var dataList: List<AiToolItem> = ArrayList()

    override fun getDataList(): List<AiToolItem> = dataList
}
