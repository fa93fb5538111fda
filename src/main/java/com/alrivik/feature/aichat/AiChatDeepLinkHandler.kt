/*
 * Turns an incoming request into chat-open parameters and dispatches them on the message bus. A
 * request titled "chat" for page "ai_chat" reads extra as plain JSON, copies every field into
 * extras, and sends the open-window message only for a listed action. Any other request
 * URL-decodes extra into a string map and resolves the BizType. It then fills url, launch mode,
 * query, entry fields, input files and memory info, and posts two messages. On that path, request
 * parameters generally win over map values.
 */
package com.alrivik.feature.aichat

import android.text.TextUtils
import app.request.AdRequestParams
import app.request.RequestMatcher
import chat.bridge.CameraCaptureParams
import chat.bridge.ChatFileItem
import chat.bridge.ChatOpenParams
import chat.bridge.ImageSource
import chat.bridge.LaunchModeParam
import com.uc.util.base.assistant.CrashLogger
import com.alrivik.chat.AgentKeyParser
import com.alrivik.chat.config.BizType
import com.alrivik.chat.qk_export.LaunchMode
import com.alrivik.chat.qk_export.MoreInputType
import com.ucweb.common.util.msg.MessageDef
import host.HostServicesRegistry
import messageids.CloudDriveMsgIds
import messaging.MessageBus
import org.json.JSONObject
import java.net.URLDecoder
import java.util.UUID

class AiChatDeepLinkHandler : RequestMatcher {

    override fun matches(deepLink: AdRequestParams): Boolean {
        // 开始打开聊天窗口
        val chatRouter = BizType.findByBiz(deepLink.getPageUrl())
        // Starts from the known BizType for the page url, else a new one with an empty agent id.
        // Only the second path replaces it later.
        var bizType = chatRouter ?: BizType(deepLink.getPageUrl(), "")
        if (deepLink.title == "chat" && deepLink.getPageUrl() == "ai_chat") {
            try {
                val original = deepLink.extra
                // A non-JSON extra throws here, is logged, and the method returns false.
                val obj = JSONObject(original)
                val action = obj.optString("action")
                val prompt = obj.optString("prompt")
                val chatOpenParams = ChatOpenParams(deepLink.getPageUrl())
                chatOpenParams.setAction(action)
                // 把obj中的字段扔到 extra 中
                val keys = obj.keys()
                while (keys.hasNext()) {
                    val key = keys.next()
                    chatOpenParams.extras[key] = obj.optString(key)
                }
                // A non-empty prompt forces action "query". For example,
                // {"action":"translate","prompt":"hi"} opens as query.
                if (prompt.isNotEmpty()) {
                    chatOpenParams.setImageSource(ImageSource(prompt))
                    chatOpenParams.setAction("query")
                }
                val suppportActions = listOf(
                    "smart_writing",
                    "doc_read",
                    "query",
                    "deep_think_switch",
                    "recording",
                    "translate",
                    "ai_ppt",
                    "deep_research_switch",
                    "mainChatCamera",
                    "photo_question",
                    "open_history_session"
                )
                // Actions not in the list fall through to return false without sending anything.
                if (chatOpenParams.getAction() in suppportActions) {
                    MessageBus.getInstance().sendMessage(MessageDef.MSG_OPEN_CHAT_WINDOW, 0, 0, chatOpenParams)
                    return true
                }
            } catch (e : Exception) {
                CrashLogger.log(e)
            }
            return false
        } else {
            val map: MutableMap<String, String> = HashMap()

            try {
                // A decode or parse failure is swallowed. The map keeps whatever was read,
                // possibly nothing, and the chat still opens with defaults.
                val processed =
                    URLDecoder.decode(deepLink.extra, "UTF-8")
                if (!TextUtils.isEmpty(processed)) {
                    val obj = JSONObject(processed)
                    val arr = obj.names()
                    val len = arr?.length() ?: 0
                    for (i in 0 until len) {
                        val key: String = arr!!.getString(i)
                        map[key] = obj.optString(key)
                    }
                }
            } catch (ignored: Exception) {
                // 解析失败时忽略
            }
            val curUrl = map["url"]
            if (!curUrl.isNullOrEmpty()) {
                // 如有curUrl值，则尝试根据url解析出business类型值。
                val agentKey = AgentKeyParser.parseBizType(curUrl)
                // The url only replaces the page-based BizType when parsing yields one. A
                // non-blank biz_id below overrides both.
                if (agentKey != null) {
                    bizType = agentKey
                }
            }

            // 通过新协议protocol传入的AgentKey类参数，为高优项，高于通过query中url类参数传入。
            deepLink.getParam("biz_id")?.takeIf { it.isNotBlank() }?.let { bizId ->
                bizType = BizType(bizId, deepLink.getParam("agent_id") ?: "")
            }

            // 透传打开入口
            val launchModeParam = deepLink.getParam("launch_mode")?.takeIf { it.isNotBlank() }
            // The launch mode is matched by typeString, and an unknown or absent value leaves it
            // unset.
            val launchMode = LaunchMode.entries.find { it.typeString ==  launchModeParam }
            val chatOpenParams = ChatOpenParams(bizType.getBizId(), bizType.getAgentId())
            chatOpenParams.setUrl(curUrl)
            if (launchMode != null) {
                chatOpenParams.setLaunchMode(LaunchModeParam(launchMode))
            }
            chatOpenParams.setSource(deepLink.source)
            map["query"]?.let { query ->
                if(query.isNotEmpty()) {
                    // The query becomes the image source only when non-empty, and its search mode
                    // defaults to the empty string.
                    chatOpenParams.setImageSource(ImageSource(query))
                    // 设置searchMode
                    chatOpenParams.getImageSource()?.setSearchMode(map["search_mode"] ?: "")
                }
            }
            // 打开入口参数
            var vqaEntry = deepLink.getParam("vqa_entry")?.takeIf { it.isNotBlank() } ?: map["vqa_entry"]?.takeIf { it.isNotBlank() }
            // vqa_entry, entry and from each prefer a non-blank request parameter and fall back to
            // a non-blank map value.
            vqaEntry?.let {
                chatOpenParams.setVqaEntry(it)
            }
            var entry = deepLink.getParam("entry")?.takeIf { it.isNotBlank() } ?: map["entry"]?.takeIf { it.isNotBlank() }
            entry?.let {
                chatOpenParams.setEntry(it)
            }

            var from = deepLink.getParam("from")?.takeIf { it.isNotBlank() } ?: map["from"]?.takeIf { it.isNotBlank() }
            from?.let {
                chatOpenParams.setFrom(it)
            }

            // Only "true" sets this. Any other parameter value falls back to the map, and nothing
            // ever sets it to false.
            deepLink.getParam("open_input")?.takeIf { it == "true" }?.let {
                // 打开后自动起键盘
                chatOpenParams.setOpenInput(true)
            } ?: map["open_input"]?.takeIf { it == "true" }?.let {
                chatOpenParams.setOpenInput(true)
            }

            // A present parameter always suppresses the map fallback, because let returns Unit. So
            // a value like "yes" leaves the flag unset, while in the map anything but "true" sets
            // false.
            deepLink.getParam("pop_to_home")?.let {
                when (it) {
                    "true" -> chatOpenParams.setPopToHome(true)
                    "false" -> chatOpenParams.setPopToHome(false)
                }
            } ?: map["pop_to_home"]?.let {
                chatOpenParams.setPopToHome(it == "true")
            }

            // 携带的图片输入数据
            map["input_data"]?.takeIf { it.isNotEmpty() }?.let { inputDataStr ->
                try {
                    val objData = JSONObject(inputDataStr)
                    // upload_direct defaults to "1", so uploads are direct unless another value is
                    // given.
                    val uploadDirect = objData.optString("upload_direct","1") == "1"
                    // An absent "data" array gives null capture params. An empty array still
                    // creates params with no files.
                    val fileItems: ArrayList<ChatFileItem>? = objData.optJSONArray("data")?.let { arr ->
                        val items = ArrayList<ChatFileItem>(arr.length())
                        for (i in 0 until arr.length()) {
                            val obj = arr.getJSONObject(i)
                            val cacheId = obj.optString("cache_id")
                            val cacheFile = HostServicesRegistry.getInstance()
                                .webCache.getCacheFilePath(cacheId)
                            items.add(
                                ChatFileItem(
                                    cacheFile,
                                    cacheId,
                                    materialId = obj.optString("material_id")
                                )
                            )

                        }
                        items
                    }
                    val paramsCategory: CameraCaptureParams? = if (fileItems != null) {
                        CameraCaptureParams(
                            "" + UUID.randomUUID(),
                            MoreInputType.ALBUM,
                            fileItems,
                            uploadDirect
                        )
                    } else null
                    chatOpenParams.setCaptureParams(paramsCategory)
                } catch (t: Exception) {
                    // A malformed input_data is logged, and the capture params stay unset.
                    CrashLogger.log(t)
                }
            }
            chatOpenParams.setAgentKey(AgentKeyParser.parseAgentKey(curUrl))
            val transferMemoryInfo = map["transfer_memory_info"]
            // Prefers a non-empty map value, then the parameter only when it is "true", else the
            // raw map value (null or empty).
            chatOpenParams.setTransferMemoryInfo(
                transferMemoryInfo?.takeIf { it.isNotEmpty() }
                    ?: deepLink.getParam("transfer_memory_info")?.takeIf { it == "true" }
                    ?: transferMemoryInfo
            )

            // 有透传数据时不回到首页
            if(chatOpenParams.getTransferMemoryInfo()?.isNotEmpty() == true) {
                // Runs after the pop_to_home handling, so transfer info overrides an explicit
                // pop_to_home=true.
                chatOpenParams.setPopToHome(false)
            }

            // The show message is posted before the open parameters, and this path returns true
            // even when parsing failed.
            MessageBus.getInstance().postMessage(CloudDriveMsgIds.MSG_SHOW_QWEN, 0, 0, "qwen")
            MessageBus.getInstance().postMessage(CloudDriveMsgIds.MSG_OPEN_CHAT_PARAMS, 0, 0, chatOpenParams)
            // 定义处理成功
            return true
        }
    }
}
