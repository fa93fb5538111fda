/*
 * Base for CMS business data types that hold a list of items, returned as a List.
 */
package com.alrivik.chat_native.input.brarelor.base.datalist

import com.uc.sdk.cms.data.BaseCMSBizData

abstract class BaseCmsDataList<Data> : BaseCMSBizData() {

    private val dataList = mutableListOf<Data>()

    open fun getDataList(): List<Data> {
        return dataList
    }
}
