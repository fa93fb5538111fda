/*
 * Turns URL-style parameter strings from the AI writing feature into prompt text or into one
 * parameter value. Both functions take the text after the first '?', split it into '&'-separated
 * key=value pairs and URL-decode each value into a map. buildAiWriteData then reads the chosen
 * categories as JSON, marks those listed in the template, and passes everything to
 * InputTextHelper.buildPromptText. Any failure is logged and answered with a fallback: the plain
 * query or null.
 */
package com.alrivik.chat_native.input.model

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import logging.ChatLogger
import logging.ErrorLevel
import logging.InfoLevel
import com.alrivik.chat_native.input.tools.InputTextHelper
import com.alrivik.chat_native.input.tools.aiwrite.model.AiWriteSelectData
import com.alrivik.chat_native.input.tools.aiwrite.model.Categories3
import java.net.URLDecoder

object AiWriteDataHelper {
    /**
     * 构造 AI写作的数据
     * @param selectParams 选择写作的分类
     * @param query 用户输入的消息
     * @param json 模板数据, ai_write_template 中 sec_sub_code 对应的分类会被选中
     */
    fun buildAiWriteData(selectParams: String, query: String, json: String?): String? {
        try {
            // An empty selection skips all parsing and logging, and the query is used as is.
            if (selectParams.isEmpty()) return query
            ChatLogger.info(InfoLevel, "AiWriteDataHelper", "input: ${URLDecoder.decode(selectParams, "UTF-8")}")
            // Without a '?' the index 1 is missing and the exception is caught below, so the plain
            // query is returned.
            val queryStr = selectParams.split("?", limit = 2)[1]
            val selectMap = mutableMapOf<String, String>()
            for (p in queryStr.split("&")) {
                val kv = p.split("=", limit = 2)
                // A pair with no '=' fails the same way; for a repeated key the last value wins.
                selectMap[kv[0]] = URLDecoder.decode(kv[1], "UTF-8")
            }
            val preset = selectMap["ai_write_chat_preset"] ?: ""
            val category3Input = selectMap["ai_write_category3"] ?: ""
            val input = JSON.parseArray(category3Input, Categories3::class.java)
            val selected = mutableSetOf<String?>()
            JSON.parseObject(json).getJSONArray("ai_write_template")?.forEach {
                if (it is JSONObject) selected.add(it.getString("sec_sub_code"))
            }
            // The copied list holds the same Categories3 objects, so selectLabel values set below
            // still reach selectData.
            val selectData = AiWriteSelectData(null, null, null, null, preset, ArrayList(input))
            input.forEach {
                // For example, an input with key "a" and currentLabel "formal" gets selectLabel
                // "formal" only if some template entry has sec_sub_code "a".
                if (!it.currentLabel.isNullOrEmpty() && selected.contains(it.key)) {
                    it.selectLabel = it.currentLabel
                }
            }

            return InputTextHelper.buildPromptText(query, null, selectData)
        } catch (e: Exception) {
            ChatLogger.error(ErrorLevel, "AiWriteDataHelper", "get data error ${e.message}")
            return query
        }
    }

    fun getSubTypeParam(input: String): String? {
        return try {
            val decodeInput = URLDecoder.decode(input, "UTF-8")
            val queryStr = decodeInput.split("?", limit = 2)[1]
            val selectMap = mutableMapOf<String, String>()
            val urlParams = queryStr.split("&")
            for (p in urlParams) {
                val kv = p.split("=", limit = 2)
                selectMap[kv[0]] = URLDecoder.decode(kv[1], "UTF-8")
            }

            // A missing key gives an empty string; null is returned only when parsing fails.
            val subParams = selectMap["writer_sub_type_param"] ?: ""
            ChatLogger.info(InfoLevel, "AiWriteDataHelper", "subParams: $subParams")
            subParams
        } catch (e: Exception) {
            ChatLogger.error(ErrorLevel, "AiWriteDataHelper", "get data error ${e.message}")
            null
        }
    }
}
