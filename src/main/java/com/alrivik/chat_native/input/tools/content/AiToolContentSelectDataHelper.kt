/*
 * Converts the selection state to and from a JSON string with the keys subject, primary_category,
 * subject_label, primary_category_label and second_category. Under second_category, each category
 * key maps to a list of strings. Serialising writes that map as a nested JSON string, and parsing
 * reads it back into second-category entries.
 */
package com.alrivik.chat_native.input.tools.content

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.alibaba.fastjson.TypeReference
import com.uc.sdk.ulog.ULog
import com.alrivik.chat_native.input.tools.aiwrite.model.AiWriteSelectData
import com.alrivik.chat_native.input.tools.aiwrite.model.Categories3

object AiToolContentSelectDataHelper {

    /**
     * 解析selectDataStr传回的AiWriteSelectData数据
     */
    fun parseSelectData(selectDataStr: String?, selectData: AiWriteSelectData) {
        try {
            val jsonObj = JSON.parseObject(selectDataStr)
            selectData.subject = jsonObj?.getString("subject")
            selectData.primaryCategory = jsonObj?.getString("primary_category")
            selectData.subjectLabel = jsonObj?.getString("subject_label")
            selectData.primaryCategoryLabel = jsonObj?.getString("primary_category_label")
            // For each key only the first list element is used and empty lists are skipped. For
            // example, {"tone":["formal","casual"]} adds one entry built from "tone" and "formal".
            jsonObj?.getJSONObject("second_category")?.let {
                it.keys.forEach { key ->
                    val list: ArrayList<String> = JSON.parseObject(
                        it.getString(key), object : TypeReference<ArrayList<String?>?>() {}
                    ) as ArrayList<String>
                    if (list.isNotEmpty()) {
                        selectData.secondCategories.add(
                            Categories3(
                                "",
                                "",
                                key,
                                "",
                                "",
                                null,
                                "false",
                                list[0].toString(),
                                null,
                                "true"
                            )
                        )
                    }
                }
            }
        } catch (e: Exception) {
            ULog.e("AIToolContentSelectDataHelper", "convertToSelectData error: ${e.message}")
        }
    }
    /**
     * 将selectData包装成回传的selectDataStr
     */
    fun serializeSelectData(data: AiWriteSelectData): String? {
        val jsonObj = JSONObject().apply {
            put("subject", data.subject)
            put("primary_category", data.primaryCategory)
            put("subject_label", data.subjectLabel)
            put("primary_category_label", data.primaryCategoryLabel)
            if (data.secondCategories.isNotEmpty()) {
                put("second_category", JSONObject().apply {
                    data.secondCategories.forEach {
                        if (it.selectLabel != null) {
                            // Each value is wrapped as a one-element list to match the list shape
                            // that parseSelectData reads.
                            put(it.key, java.util.ArrayList<String>().apply { add(it.selectLabel!!) })
                        }
                    }
                }.toString())
            }
        }
        return jsonObj.toString()
    }
}
