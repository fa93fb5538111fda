/*
 * Wraps a decoded BaseResponse for the group (conversation) calls and reads success, the error
 * code, the message and a plain-value view of the data field. Subclasses add their own fields,
 * read from data or rawJsonData. With a null response, isSuccess is false, errCode is -1 and
 * errMsg is empty.
 */
package com.bririlin.kmp.kmp_clouddrive.share.service

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.doubleOrNull
import kotlinx.serialization.json.longOrNull

/**
 * 群组（会话）接口返回的基类。data 为 data 字段转成的 Map（对象转 Map、数组转 List、
 * 基本值转字符串 / 布尔 / 数字），rawJsonData 为原始 JSON 对象。
 */
open class CloudGroupResponse(val response: BaseResponse? = null) {

    /**
     * Both checks must hold. A null response gives false, because null == 0 is false and the right
     * side is then never reached.
     */
    val isSuccess: Boolean
        get() = response?.code == 0 && response.status == 200

    /**
     * The JVM name checkSuccess keeps this method from clashing with the getter isSuccess() that
     * the property already produces.
     */
    @JvmName("checkSuccess")
    fun isSuccess(): Boolean = isSuccess

    /** 错误码，没有响应时为 -1 */
    val errCode: Int get() = response?.code ?: -1

    val errMsg: String get() = response?.message.orEmpty()

    /**
     * Null when data is missing or is an array or a primitive rather than an object.
     */
    val rawJsonData: JsonObject? get() = response?.data as? JsonObject

    @Suppress("UNCHECKED_CAST")
    val data: Map<String, Any?>? get() = rawJsonData?.let { toPlain(it) as Map<String, Any?> }

    /**
     * Converts recursively. For example, {"a":[1,"x",true,1.5,null]} becomes {a=[1L, "x", true,
     * 1.5, null]}. A quoted "1" stays a String because isString is checked first.
     */
    private fun toPlain(element: JsonElement): Any? = when (element) {
        is JsonNull -> null
        is JsonObject -> element.mapValues { (_, v) -> toPlain(v) }
        is JsonArray -> element.map { toPlain(it) }
        is JsonPrimitive -> when {
            element.isString -> element.content
            element.booleanOrNull != null -> element.booleanOrNull
            // Whole numbers come out as Long. A number that does not fit in a Long falls through
            // to Double, and raw content is used only if neither parses.
            element.longOrNull != null -> element.longOrNull
            else -> element.doubleOrNull ?: element.content
        }
    }
}
