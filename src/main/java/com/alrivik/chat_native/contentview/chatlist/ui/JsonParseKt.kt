/*
 * Kotlin extensions that hand a fastjson JSONObject, through its string form, or a JSON string to
 * JSON.parseObject for the given class.
 */
package com.alrivik.chat_native.contentview.chatlist.ui

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject

fun <T> JSONObject.parseJsonObject(clazz: Class<T>) : T? {
    return JSON.parseObject(this.toString(), clazz)
}

fun <T> String.parseJsonString(clazz: Class<T>) : T? {
    return JSON.parseObject(this, clazz)
}
