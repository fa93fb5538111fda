package com.alrivik.chat_native.contentview.chatlist.ui

import com.alibaba.fastjson.JSONObject

/** Turns a parsed JSON object of the message metadata into the data class it describes. */
object JsonObjectConverter {

    @JvmStatic
    fun <T> convert(obj: JSONObject, clazz: Class<T>): T? = obj.toJavaObject(clazz)
}
