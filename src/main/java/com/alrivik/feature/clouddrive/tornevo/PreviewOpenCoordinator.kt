/*
 * Turns either a group-chat file or a push-notification link into one route string that opens the
 * cloud-disk preview dispatch shell page. The push path parses the link's JSON params into a
 * chat-params map and an open-file map, then passes both to the group path. The group path
 * normalizes keys, derives the file type, folder flag and open mode, chooses where the user
 * returns to, and packs everything into a PreviewOpenRequest. buildRoute serializes that request
 * into nested JSON and URL-encodes it as a query parameter. No state is kept between calls, and
 * only the push path is gated by a remote config switch.
 */
package com.alrivik.feature.clouddrive.tornevo

import android.net.Uri
import cms.CmsConfig
import com.elmeza.group.GroupManager
import com.uc.sdk.ulog.ULog
import com.alrivik.feature.flutter.FlutterUtil
import org.json.JSONArray
import org.json.JSONObject
import java.net.URLEncoder

/**
 * clouddrive 预览统一协调器。
 */
object PreviewOpenCoordinator {

    /**
     * 为群聊文件生成预览 shell 路由。
     */
    @JvmStatic
    fun buildGroupPreviewRoute(
        sourceScene: String,
        groupChatParams: Map<String, Any?>,
        openFile: Map<String, Any?>
    ): String? {
        // The check runs on the raw map, so a map whose values are all null passes here but is
        // empty after normalization, and the result is a target with blank fid, msgId and url.
        if (openFile.isEmpty()) {
            ULog.i("PreviewOpenCoordinator", "buildGroupPreviewRoute skip sourceScene=$sourceScene reason=open_file_empty")
            return null
        }
        // Normalizing drops null keys and values, so any later lookup that returns null means the
        // key was absent or null.
        val normalizedOpenFile = StringKeyMapConverter.toStringKeyMap(openFile)
        val normalizedGroupChatParams = StringKeyMapConverter.toStringKeyMap(groupChatParams)
        // Both the camel-case and snake-case keys are accepted, and the camel-case one wins. A
        // Double 2.7 becomes 2, the string "5" becomes 5, and text such as "pdf" yields null
        // rather than failing.
        val fileType = (normalizedOpenFile["fileType"] ?: normalizedOpenFile["file_type"]).let { value ->
            when (value) {
                is Int -> value
                is Number -> value.toInt()
                // The when covers Boolean, numbers and text. For example "TRUE" and "1" give true,
                // while a missing value gives null text and so false.
                null -> null
                else -> value.toString().toIntOrNull()
            }
        }
        // fileType 为 0 时同样视为文件夹
        val isFolder = (normalizedOpenFile["isFolder"] ?: normalizedOpenFile["is_folder"]).let { value ->
            when (value) {
                is Boolean -> value
                is Number -> value.toInt() != 0
                else -> value?.toString()?.lowercase().let { text -> text == "true" || text == "1" }
            }
        } || fileType == 0

        val target = PreviewOpenTarget(
            fid = normalizedOpenFile["fid"]?.toString().orEmpty(),
            msgId = (normalizedOpenFile["msgId"] ?: normalizedOpenFile["msg_id"])?.toString().orEmpty(),
            url = normalizedOpenFile["url"]?.toString().orEmpty(),
            fileType = fileType,
            isFolder = isFolder,
            extras = normalizedOpenFile
        )
        // A non-blank message id means the shell must resolve the file through dispatch. Otherwise
        // it opens directly from fid or url.
        val openMode = if (target.msgId.isNotBlank()) PreviewOpenMode.DISPATCH else PreviewOpenMode.DIRECT
        // The conversation type is parsed leniently. Int is matched before Number so it is taken
        // unchanged, a Long outside the Int range becomes 0, and "3" becomes 3. Any unparsable or
        // missing value ends as 0.
        val conversationContext = PreviewConversationContext(
            name = normalizedGroupChatParams["name"]?.toString().orEmpty(),
            conversationId = (normalizedGroupChatParams["conversationId"] ?: normalizedGroupChatParams["conversation_id"])?.toString().orEmpty(),
            conversationType = ((normalizedGroupChatParams["conversationType"] ?: normalizedGroupChatParams["conversation_type"])?.let { value ->
                when (value) {
                    is Int -> value
                    is Number -> value.toLong().takeIf { it in Int.MIN_VALUE..Int.MAX_VALUE }?.toInt() ?: 0
                    else -> value.toString().toIntOrNull() ?: 0
                }
            } ?: 0),
            extras = normalizedGroupChatParams
        )
        // With no chat params there is no chat to go back to, so the default return target is
        // used.
        val returnTarget = if (normalizedGroupChatParams.isEmpty()) {
            PreviewReturnTarget()
        } else {
            val entryFrom = normalizedGroupChatParams["entryFrom"]?.toString().orEmpty()
            // The chat page is listed before the group main page. The main page gets only
            // entryFrom and immerse mode, and exitContainer is the action named after both.
            PreviewReturnTarget(
                version = 1,
                targets = listOf(
                    PreviewReturnTargetItem(
                        routeType = "flutter",
                        biz = "cloud_disk",
                        module = "/clouddrive/group/chat",
                        routeName = "cloud_disk_/clouddrive/group/chat",
                        routeParams = normalizedGroupChatParams,
                        reusePolicy = "popUntil",
                        createPolicy = "replace"
                    ),
                    PreviewReturnTargetItem(
                        routeType = "flutter",
                        biz = "cloud_disk",
                        module = "/clouddrive/group/main",
                        routeName = "cloud_disk_/clouddrive/group/main",
                        routeParams = mapOf(
                            "entryFrom" to entryFrom,
                            "flutter_view_mode" to mapOf("immerse" to true)
                        ),
                        reusePolicy = "popUntil",
                        createPolicy = "replace"
                    )
                ),
                finalAction = "exitContainer"
            )
        }
        // ext.entryFrom uses the chat params' entryFrom. When that is blank it falls back to
        // sourceScene, for example "push_notification" from the push path.
        val request = PreviewOpenRequest(
            version = 1,
            sourceScene = sourceScene,
            openMode = openMode,
            target = target,
            returnTarget = returnTarget,
            conversationContext = conversationContext,
            ext = mapOf(
                "entryFrom" to (normalizedGroupChatParams["entryFrom"]?.toString().orEmpty().ifBlank { sourceScene })
            )
        )
        logOpenMode("buildGroupPreviewRoute", request)
        return buildRoute(request)
    }

    /**
     * 从推送链接解析 payload 并生成预览路由。
     */
    @JvmStatic
    fun buildPushPreviewRoute(rawUrl: String?): String? {
        // The push path is skipped while the remote switch is off. buildGroupPreviewRoute itself
        // is not gated.
        if (!isDirectDispatchSwitchEnabled()) {
            ULog.i("PreviewOpenCoordinator", "buildPushPreviewRoute skip reason=shell_disabled")
            return null
        }
        val payload = parsePushPreviewPayload(rawUrl) ?: return null
        val openFileForLog = payload.openFile
        // The file's msg_id key is logged in preference to msgId, matching the order the parser
        // uses.
        ULog.i("PreviewOpenCoordinator",
            "buildPushPreviewRoute payloadReady=true ignoreCms=false fid=${openFileForLog["fid"]} msgId=${openFileForLog["msg_id"] ?: openFileForLog["msgId"]} url=${openFileForLog["url"]}"
        )
        return buildGroupPreviewRoute(
            sourceScene = "push_notification",
            groupChatParams = payload.groupChatParams,
            openFile = payload.openFile
        )
    }

    /**
     * 生成“发给自己”会话的默认参数和统计字段。
     */
    @JvmStatic
    fun createSelfChatParams(viewEntry: String, entryFrom: String): Map<String, Any?> {
        // conversationType is stored as the string "3". buildGroupPreviewRoute parses it with
        // toIntOrNull, so it reaches the request as 3.
        return LinkedHashMap<String, Any?>().apply {
            put("name", "发给自己")
            // The conversation id comes from the group manager's own session id on every call.
            put("conversationId", GroupManager.getInstance().getSelfSessionId())
            put("conversationType", "3")
            put("entryFrom", entryFrom)
            put("flutter_view_mode", mutableMapOf<String, Any?>().apply {
                put("immerse", true)
            })
            put("statParams", mutableMapOf<String, Any?>().apply {
                put("entry", "quark_home")
                put("view_entry", viewEntry)
            })
        }
    }

    @JvmStatic
    fun isDirectDispatchSwitchEnabled(): Boolean {
        return CmsConfig.getBoolean("cms_group_preview_direct_dispatch_enable", false)
    }

    /**
     * Turns a map with keys of any type into one keyed by the keys' text, in the same order.
     * Entries with a null key or a null value are dropped.
     */
    private object StringKeyMapConverter {
        /**
         * Keys are compared by their text. If the map holds both the Int 1 and the String "1", the
         * later entry overwrites the earlier one.
         */
        fun toStringKeyMap(map: Map<*, *>): Map<String, Any> {
            val result = LinkedHashMap<String, Any>()
            for ((key, value) in map) {
                if (key != null && value != null) {
                    result[key.toString()] = value
                }
            }
            return result
        }
    }

    private data class PushPreviewPayload(
        val groupChatParams: Map<String, Any?>,
        val openFile: Map<String, Any?>
    )

    private fun parsePushPreviewPayload(rawUrl: String?): PushPreviewPayload? {
        /**
         * A link can wrap the real link in its "url" query parameter, which is unwrapped when
         * present. A null or blank input returns null, and a parse failure falls back to the raw
         * input.
         */
        val actualUrl = try {
            if (rawUrl.isNullOrBlank()) {
                null
            } else {
                Uri.parse(rawUrl).getQueryParameter("url") ?: rawUrl
            }
        } catch (e: Throwable) {
            rawUrl
        } ?: return null
        val uri = try {
            Uri.parse(actualUrl)
        } catch (e: Throwable) {
            ULog.i("PreviewOpenCoordinator", "parsePushPreviewPayload skip reason=uri_parse_failed rawUrl=$rawUrl")
            return null
        }
        /**
         * Only links aimed at the group chat module carry a previewable file. Any other module
         * returns null.
         */
        if (uri.getQueryParameter("qk_module") != "/clouddrive/group/chat") {
            ULog.i("PreviewOpenCoordinator", "parsePushPreviewPayload skip reason=module_mismatch module=${uri.getQueryParameter("qk_module")}")
            return null
        }
        val params = FlutterUtil.getQkParams(uri) ?: return null
        val openFileJson = params.optJSONObject("openFile") ?: return null

        val openFile = jsonObjectToMap(openFileJson).toMutableMap()
        /**
         * optString returns an empty string for a missing key, so msg_id is preferred and msgId is
         * used only when msg_id is blank.
         */
        val msgId = (openFileJson.optString("msg_id").takeIf { it.isNotBlank() } ?: openFileJson.optString("msgId")).orEmpty()
        /**
         * At least one of fid, message id or url must be present, or the shell would have nothing
         * to open.
         */
        if (openFileJson.optString("fid").isBlank() && msgId.isBlank() && openFileJson.optString("url").isBlank()) {
            return null
        }

        /**
         * Every top-level param except openFile becomes a chat param, with nested JSON turned into
         * maps and lists.
         */
        val groupChatParams = linkedMapOf<String, Any?>()
        val topLevelKeys = params.keys()
        while (topLevelKeys.hasNext()) {
            val key = topLevelKeys.next()
            if (key == "openFile") {
                continue
            }
            groupChatParams[key] = unwrapJsonValue(params.opt(key))
        }
        val conversationId = groupChatParams["conversationId"]?.toString().orEmpty()
        val conversationType = groupChatParams["conversationType"].toIntValue()
        /**
         * Both a conversation id and a positive type are required. For example, conversationType
         * "0" or "abc" gives 0 and drops the payload.
         */
        if (conversationId.isBlank() || conversationType <= 0) {
            return null
        }
        /**
         * A blank name is filled in: type 3 gets the same name createSelfChatParams uses, and any
         * other type gets the generic group-chat name.
         */
        groupChatParams["name"] = groupChatParams["name"]?.toString().orEmpty().ifBlank {
            if (conversationType == "3".toIntValue()) "发给自己" else "群聊"
        }
        if (groupChatParams["entryFrom"]?.toString().isNullOrBlank()) {
            groupChatParams["entryFrom"] = "push_notification"
        }
        if (groupChatParams["chatBackAction"]?.toString().isNullOrBlank()) {
            groupChatParams["chatBackAction"] = "backToMain"
        }
        /**
         * Any view-mode values from the link are kept, but immerse is always forced to true
         * afterwards.
         */
        groupChatParams["flutter_view_mode"] = mutableMapOf<String, Any?>().apply {
            params.optJSONObject("flutter_view_mode")?.let { putAll(jsonObjectToMap(it)) }
            put("immerse", true)
        }

        ULog.i(
            "PreviewOpenCoordinator",
            "parsePushPreviewPayload success conversationId=${groupChatParams["conversationId"]} fid=${openFile["fid"]} msgId=${openFile["msg_id"] ?: openFile["msgId"]} url=${openFile["url"]}"
        )
        return PushPreviewPayload(groupChatParams = groupChatParams, openFile = openFile)
    }

    private fun jsonObjectToMap(jsonObject: JSONObject): MutableMap<String, Any?> {
        val map = mutableMapOf<String, Any?>()
        val keys = jsonObject.keys()
        while (keys.hasNext()) {
            val key = keys.next()
            map[key] = unwrapJsonValue(jsonObject.opt(key))
        }
        return map
    }

    /**
     * The conversion is recursive, so nested objects and arrays become plain maps and lists.
     * JSONObject.NULL becomes a Kotlin null, which normalization later drops.
     */
    private fun unwrapJsonValue(value: Any?): Any? {
        return when (value) {
            is JSONObject -> jsonObjectToMap(value)
            is JSONArray -> ArrayList<Any?>().apply {
                for (i in 0 until value.length()) {
                    add(unwrapJsonValue(value.opt(i)))
                }
            }
            JSONObject.NULL -> null
            else -> value
        }
    }

    /**
     * A Double 2.9 gives 2, "7" gives 7, and null or "x" gives 0, so callers can test for a
     * positive result.
     */
    private fun Any?.toIntValue(): Int {
        return when (this) {
            is Int -> this
            is Number -> toInt()
            null -> 0
            else -> toString().toIntOrNull() ?: 0
        }
    }

    private fun logOpenMode(scene: String, request: PreviewOpenRequest) {
        ULog.i(
            "PreviewOpenCoordinator",
            "$scene sourceScene=${request.sourceScene} mode=${request.openMode} type=${request.target.resolveTargetType()} fid=${request.target.fid} msgId=${request.target.msgId} url=${request.target.url} customReturnTarget=false"
        )
    }

    private fun buildRoute(request: PreviewOpenRequest): String {
        ULog.i(
            "PreviewOpenCoordinator",
            "buildRoute sourceScene=${request.sourceScene} mode=${request.openMode} type=${request.target.resolveTargetType()} fid=${request.target.fid} msgId=${request.target.msgId} url=${request.target.url}"
        )
        // Route params hold an empty statParams, a transparent immersive view mode and a
        // no-animation transparent window. The preview request is nested under params.previewOpen.
        val routeJson = JSONObject()
        routeJson.put("statParams", JSONObject())
        routeJson.put("flutter_view_mode", JSONObject().apply {
            put("immerse", true)
            put("background_color", "#00000000")
        })
        routeJson.put("window_mode", JSONObject().apply {
            put("anim_mode", "noanim")
            put("transparent", true)
        })
        val shellParams = JSONObject()
        shellParams.put("scene", "preview_dispatch_shell")

        val previewOpen = JSONObject()
        previewOpen.put("version", request.version)
        previewOpen.put("sourceScene", request.sourceScene)
        previewOpen.put("openMode", if (request.openMode == PreviewOpenMode.DISPATCH) "dispatch" else "direct")

        val target = request.target
        val targetJson = JSONObject()
        // Blank ids are omitted rather than written as empty strings, and isFolder is written only
        // when true.
        if (target.fid.isNotBlank()) {
            targetJson.put("fid", target.fid)
        }
        if (target.msgId.isNotBlank()) {
            targetJson.put("msgId", target.msgId)
        }
        if (target.url.isNotBlank()) {
            targetJson.put("url", target.url)
        }
        target.fileType?.let { targetJson.put("fileType", it) }
        if (target.isFolder) {
            targetJson.put("isFolder", true)
        }
        // 透传其余字段，不覆盖已写入的值
        for ((key, value) in target.extras) {
            // Extras fill in only keys not already written, so snake-case duplicates stay side by
            // side. For example, openFile {msg_id:"m1", name:"a.pdf"} yields target {msgId:"m1",
            // msg_id:"m1", name:"a.pdf"}.
            if (!targetJson.has(key) && value != null) {
                targetJson.put(key, JSONObject.wrap(value))
            }
        }
        previewOpen.put("target", targetJson)

        val returnTarget = request.returnTarget
        val returnTargetJson = JSONObject()
        returnTargetJson.put("version", returnTarget.version)
        returnTargetJson.put("targets", JSONArray().apply {
            for (routeTarget in returnTarget.targets) {
                put(JSONObject().apply {
                    put("routeType", routeTarget.routeType)
                    put("biz", routeTarget.biz)
                    put("module", routeTarget.module)
                    put("routeName", routeTarget.routeName)
                    // The JSONObject map constructor wraps nested maps and lists, so the chat
                    // params keep their structure.
                    put("routeParams", JSONObject(routeTarget.routeParams))
                    put("reusePolicy", routeTarget.reusePolicy)
                    put("createPolicy", routeTarget.createPolicy)
                })
            }
        })
        returnTargetJson.put("finalAction", returnTarget.finalAction)
        previewOpen.put("returnTarget", returnTargetJson)

        val conversationContext = request.conversationContext
        // The conversation block is sent only when the context reports itself valid or has a name.
        // Inside it, blank or non-positive fields are left out.
        if (conversationContext.isValid || conversationContext.name.isNotBlank()) {
            val conversationJson = JSONObject()
            if (conversationContext.name.isNotBlank()) {
                conversationJson.put("name", conversationContext.name)
            }
            if (conversationContext.conversationId.isNotBlank()) {
                conversationJson.put("conversationId", conversationContext.conversationId)
            }
            if (conversationContext.conversationType > 0) {
                conversationJson.put("conversationType", conversationContext.conversationType)
            }
            // As with the target, chat params are copied only under keys not already set. A
            // snake-case conversation_id therefore appears next to conversationId.
            for ((key, value) in conversationContext.extras) {
                if (!conversationJson.has(key) && value != null) {
                    conversationJson.put(key, JSONObject.wrap(value))
                }
            }
            previewOpen.put("conversationContext", conversationJson)
        }
        if (request.ext.isNotEmpty()) {
            previewOpen.put("ext", JSONObject(request.ext))
        }
        shellParams.put("previewOpen", previewOpen)
        routeJson.put("params", shellParams)

        // The whole JSON is URL-encoded as UTF-8 so it fits in a single qk_params query value of
        // the shell page route.
        val encodedParams = URLEncoder.encode(routeJson.toString(), "UTF-8")
        return "https://www.app.example/?qk_tech=flutter&qk_biz=cloud_disk&qk_module=/clouddrive/preview_dispatch_shell_page&qk_params=$encodedParams"
    }
}
