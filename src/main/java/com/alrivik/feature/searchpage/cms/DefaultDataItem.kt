/*
 * Holds the JSON "items" array as raw fastjson objects, empty by default.
 */
package com.alrivik.feature.searchpage.cms

import androidx.annotation.Keep
import com.alibaba.fastjson.JSONObject
import com.alibaba.fastjson.annotation.JSONField

@Keep
class DefaultDataItem {
    @JSONField(name = "items")
    var items: List<JSONObject> = mutableListOf()
}
