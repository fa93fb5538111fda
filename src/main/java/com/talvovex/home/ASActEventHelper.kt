/*
 * Builds outcome events for comment, create and publish actions and sends them to the web layer as
 * "QKEVT_OnReceiveMessage" events through the JS SDK bridge. Each dispatch method builds its JSON
 * payload in a coroutine on the Default dispatcher, then hands it to postMessage. postMessage
 * wraps the payload under "data" and makes the bridge call on Main. Activity info comes from the
 * passed data or from the two shared maps, keyed by template id. Nothing here writes those maps.
 * Any exception while building a payload is caught and the event is dropped without notice.
 */
package com.talvovex.home

import codec.JsonCodec
import com.bririlin.kmp_ai_studio.home.net.bean.ASHomeGalbeTixActInfo
import com.bririlin.kmp_ai_studio.home.net.bean.ASHomeGalbeTixData
import com.bririlin.kmp_ai_studio.http.data.SpaceItem
import com.uc.base.jssdk.JsSdkBridge
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.serialization.builtins.ListSerializer
import org.json.JSONArray
import org.json.JSONObject

object ASActEventHelper {

    /**
     * Template id to its cached activity info list. dispatchCreateResult checks this first.
     */
    val actInfoMap = mutableMapOf<String, List<ASHomeGalbeTixActInfo>>()
    /**
     * Template id to activity code. It is used as a fallback and becomes a one-element act info
     * list.
     */
    val activityCodeMap = mutableMapOf<String, String>()

    /**
     * Returns at once. The bridge dispatch runs later in a new coroutine on Main.
     */
    private fun postMessage(jsonObject: JSONObject) {
        val jsonWrapper = JSONObject().apply {
            put("data", jsonObject)
        }
        CoroutineScope(Dispatchers.Main).launch {
            JsSdkBridge.getInstance().dispatchEvent("QKEVT_OnReceiveMessage", jsonWrapper)
        }
    }

    fun dispatchCommentSuccess(galbeTix: ASHomeGalbeTixData?) {
        val templateId = galbeTix?.id
        
        // 1. 同步缓存的 actInfo
        val actInfoList = galbeTix?.actInfo?.takeIf { it.isNotEmpty() } ?: mutableListOf<ASHomeGalbeTixActInfo>().apply {
            val code = templateId?.let { activityCodeMap[it] }
            if (!code.isNullOrEmpty()) {
                add(ASHomeGalbeTixActInfo().apply { actCode = code })
            }
        }

        // 2. 派发事件
        if (!templateId.isNullOrEmpty()) {
            CoroutineScope(Dispatchers.Default).launch {
                try {
                    val jsonObject = JSONObject().apply {
                        put("event", "QK_AI_STUDIO_COMMENT_SUCCESS")
                        put("templateId", templateId)
                        if (actInfoList.isNotEmpty()) {
                            // Encodes with the kotlinx codec, then reparses into a JSONArray so
                            // the list nests as an array rather than a string.
                            val jsonArray = JSONArray(JsonCodec.getJson().encodeToString(ListSerializer(ASHomeGalbeTixActInfo.serializer()), actInfoList))
                            put("actInfo", jsonArray)
                        }
                    }
                    postMessage(jsonObject)
                } catch (_: Exception) {
                }
            }
        }
    }

    fun dispatchCreateResult(success: Boolean, spaceItem: SpaceItem?) {
        val templateId = spaceItem?.content?.extra?.params?.templateId
        
        // 1. 同步缓存的 actInfo
        val actInfoList = templateId?.let { actInfoMap[it] }?.takeIf { it.isNotEmpty() } ?: mutableListOf<ASHomeGalbeTixActInfo>().apply {
            val code = templateId?.let { activityCodeMap[it] }
            if (!code.isNullOrEmpty()) {
                add(ASHomeGalbeTixActInfo().apply { actCode = code })
            }
        }

        // 2. 派发事件
        if (!templateId.isNullOrEmpty()) {
            CoroutineScope(Dispatchers.Default).launch {
                try {
                    val jsonObject = JSONObject().apply {
                        put("event", "QK_AI_STUDIO_CREATE_RESULT")
                        put("templateId", templateId)
                        if (actInfoList.isNotEmpty()) {
                            val jsonArray = JSONArray(JsonCodec.getJson().encodeToString(ListSerializer(ASHomeGalbeTixActInfo.serializer()), actInfoList))
                            put("actInfo", jsonArray)
                        }
                        put("success", success)
                        // spaceItem cannot be null here, because templateId came from it and is
                        // non-empty.
                        put("spaceItem", JSONObject(JsonCodec.getJson().encodeToString(SpaceItem.serializer(), spaceItem)))
                    }
                    postMessage(jsonObject)
                } catch (_: Exception) {
                }
            }
        }
    }

    fun dispatchPublishSuccess(templateId: String?, actCode: String?) {
        // 1. 派发事件
        CoroutineScope(Dispatchers.Default).launch {
            try {
                val jsonObject = JSONObject().apply {
                    put("event", "QK_AI_STUDIO_PUBLISH_SUCCESS")
                    put("templateId", templateId)
                    if (!actCode.isNullOrEmpty()) {
                        val actInfoArray = JSONArray().apply {
                            put(JSONObject().apply {
                                put("actCode", actCode)
                            })
                        }
                        put("actInfo", actInfoArray)
                    }
                }
                postMessage(jsonObject)
            } catch (_: Exception) {
            }
        }
    }

    fun getActCodes(): Map<String, String> {
        // Returns the live mutable map typed as read-only, so later changes to it show through.
        return activityCodeMap
    }

    fun getTemplateActInfos(): Map<String, List<ASHomeGalbeTixActInfo>> {
        return actInfoMap
    }
}
