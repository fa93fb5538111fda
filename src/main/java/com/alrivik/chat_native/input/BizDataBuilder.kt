/*
 * Turns caller params and a scene into the bizData JSON string sent with a chat request. Caller
 * params are copied in first, and scene keys are written over them afterwards, so DRS and
 * default-scene keys replace same-named params, while ppt_card_type is only filled when the caller
 * left it out. buildDrsBizData makes a standalone payload holding only a fresh drs_task_id. If
 * anything fails while building, the error is logged and an empty string is returned instead of
 * throwing.
 */
package com.alrivik.chat_native.input

import android.text.TextUtils
import app.chat.config.AiChatConfig
import app.log.FallbackDelegatingLogger
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.bririlin.kmp.base.cms.CMSServiceUtil
import com.alrivik.chat_native.input.model.DrsInfo
import com.alrivik.chat_native.input.tools.data.AiToolScene
import tracking.AiOfficeTracker
import java.util.UUID

object BizDataBuilder {
    fun buildBizData(
        standard: Boolean,
        param: String?,
        scene: String?,
        from: String,
        drsInfo: DrsInfo?
    ): String {
        // Any exception from here on, including serialization, ends at the empty string returned
        // at the bottom.
        try {
            val finalBizData = JSONObject()
            if (param != null) {
                try {
                    // A malformed param string throws and is only logged below, so building goes
                    // on with no caller keys; a null parse result is skipped the same way.
                    val paramsData: MutableMap<String, Any?>? = JSON.parseObject(param)
                    paramsData?.let {
                        for ((key, value) in it) {
                            finalBizData[key] = value
                        }
                    }
                } catch (e: Exception) {
                    FallbackDelegatingLogger.e(
                        "BizDataHelper",
                        "getBusinessBizData error " + e.message
                    )
                }
            }
            // A null or unknown scene falls through to the default branch.
            if (scene == AiToolScene.DRS.value) {
                // Both a null drsInfo and an empty id get a new random UUID, so a DRS payload
                // always carries a task id.
                if (TextUtils.isEmpty(drsInfo?.drsTaskId)) {
                    finalBizData["drs_task_id"] = UUID.randomUUID().toString()
                } else {
                    finalBizData["drs_task_id"] = drsInfo?.drsTaskId
                }
            } else if (scene == AiToolScene.AI_PPT.value) {
                // A caller-supplied card type wins; "outline" is only the default.
                if (!finalBizData.containsKey("ppt_card_type")) {
                    finalBizData["ppt_card_type"] = "outline"
                }
            } else {
                val genDocEnable =
                    CMSServiceUtil.getParam("ai_chat_v2_writer_ab", "1") == "1"
                finalBizData["gen_doc_card"] = genDocEnable
                // True only when the CMS flag is "1" and the deeplink home config is enabled; with
                // the CMS value "0", both gen_doc_card and long_text_enable are false.
                finalBizData["long_text_enable"] =
                    if (!genDocEnable || !AiChatConfig.isDefaultDeeplinkChatHomeEnabled()) {
                        false
                    } else {
                        true
                    }
                finalBizData["origin_entrance"] =
                    AiOfficeTracker.getOriginEntrance(false, standard, scene, from)
            }
            val finalBizDataStr = finalBizData.toJSONString()
            return finalBizDataStr
        } catch (e: Exception) {
            FallbackDelegatingLogger.e(
                "BizDataHelper",
                "getBizData error " + e.message
            )
        }
        return ""
    }

    /**
     * Takes no input and ignores any params, and each call yields a different task id.
     */
    fun buildDrsBizData(): String {
        val finalBizData = JSONObject()
        finalBizData["drs_task_id"] = UUID.randomUUID().toString()
        val finalBizDataStr = finalBizData.toJSONString()
        return finalBizDataStr
    }
}
