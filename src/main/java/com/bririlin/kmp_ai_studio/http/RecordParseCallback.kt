/*
 * Adapts a string-result callback into one that delivers a parsed history-record response.
 * Failures pass straight through to the caller. A successful body is parsed as JSON, its code, msg
 * and data.list entries are copied into a response object, and any exception during parsing is
 * reported as failure code -1.
 */
package com.bririlin.kmp_ai_studio.http

import com.bririlin.kmp_ai_studio.bean.AiHistoryData
import com.bririlin.kmp_ai_studio.home.net.RequestCallBack
import com.bririlin.kmp_ai_studio.home.net.bean.ASHomeResponse
import com.bririlin.kmp.base.utils.getInt
import com.bririlin.kmp.base.utils.getObject
import com.bririlin.kmp.base.utils.getString
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject

class RecordParseCallback internal constructor(
        private val back: RequestCallBack<ASHomeResponse<MutableList<AiHistoryData>>>?
) : RequestCallBack<String> {
    override fun onFailure(code: Int, msg: String?) {
        back?.onFailure(code, msg)
    }

    override fun onSuccess(data: String) {
        runCatching {
            // The defaults of code 0, empty msg and empty list stay in place for whatever the JSON
            // lacks, and a body whose top level is not an object reaches onSuccess as exactly this
            // response.
            val res = ASHomeResponse<MutableList<AiHistoryData>>()
            res.code = 0
            res.msg = ""
            res.data = ArrayList()

            val obj = Json.parseToJsonElement(data) as? JsonObject
            if (!obj.isNullOrEmpty()) {
                res.code = obj.getInt("code", 0)
                res.msg = obj.getString("msg")
            }

            if (obj != null) {
                val dataObj = obj.getObject("data")
                if (dataObj != null) {
                    val list = dataObj["list"] as? JsonArray
                    if (list != null) {
                        for (item in list) {
                            // Each element is re-serialized and parsed on its own, and elements
                            // for which jsonToObject returns null are skipped, so
                            // {"data":{"list":[a,b]}} with an unparseable b yields a one-item
                            // list.
                            val recordData = AiHistoryData.jsonToObject(item.toString())
                            if (recordData != null) {
                                val recordList = res.data
                                recordList?.add(recordData)
                            }
                        }
                    }
                }
            }

            res
        }.onSuccess {
            // This runs outside runCatching, so an exception thrown by the caller's onSuccess
            // propagates instead of being turned into the -1 failure.
            back?.onSuccess(it)
        }.onFailure {
            if (back != null) {
                back.onFailure(-1, "string is not a valid JSON")
            }
        }
    }
}
