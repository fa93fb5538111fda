/*
 * Holds one category entry read with fastjson: display text, a key, its list of Items, and mutable
 * selection state such as the chosen label and item.
 */
package com.alrivik.chat_native.input.tools.aiwrite.model

import androidx.annotation.Keep

import com.alibaba.fastjson.annotation.JSONField

@Keep
data class Categories3(
    val icon: String?,
    val label: String?,
    val key: String?,
    @JSONField(name = "chat_read")
    val chatRead :String?,
    var default_value :String?,
    var items: List<Items>?,
    @JSONField(name = "isSelected")
    var isDefaultSelected:String?,
    var selectLabel:String?,
    var selectItem:Items?,
    var isEnableShowInQuery:String?,
    var currentLabel:String? = ""
)
