/*
 * Turns push parameters into a clouddrive.playVideo call on the native bridge. handleFromJson
 * parses a JSON object into a plain map and passes it to handleFromParams. handleFromParams checks
 * login and fid, fills in defaults and launches a coroutine on the shared app scope. That
 * coroutine builds the request map in buildPlayParams and calls NativeBridge. Failures there are
 * only logged, so a true return means the launch happened, not that playback started.
 */
package com.bririlin.kmp.kmp_clouddrive.video

import account.AccountHolder
import app.livephoto.provider.NativeBridge
import com.bririlin.kmp.base.kmp_base.AppCoroutineScope
import logging.LogLevel2
import logging.Logger2
import kotlinx.coroutines.launch
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.doubleOrNull
import kotlinx.serialization.json.intOrNull

/**
 * 视频播放推送辅助类
 * 处理推送动作 clouddrive.playVideo 对应的播放逻辑：
 * 解析 fid/pdir_fid/entry/series_id/portrait 等参数，
 * 通过 AppCoroutineScope 启动协程执行播放。
 *
 * 播放流程：
 * 1. 从推送参数中解析播放参数（fid、pdir_fid、entry、series_id、portrait）
 * 2. 组装播放参数（含横竖屏配置和 scene_data）
 * 3. 通过 NativeBridge 发起 clouddrive.playVideo 请求
 */
object PushVideoPlayHelper {

    /**
     * 执行视频播放逻辑。
     * 组装播放参数后通过 NativeBridge 发起 clouddrive.playVideo 请求，出错时仅记录日志。
     *
     * @param fid 文件 fid
     * @param isPortrait 是否竖屏
     * @param pdirFid 父目录 fid（用于场景数据采集）
     * @param seriesId 剧集 ID
     * @param entry 入口标识
     */
    private suspend fun playVideo(
        fid: String,
        isPortrait: Boolean,
        pdirFid: String,
        seriesId: String,
        entry: String
    ) {
        // Errors from building the map or from the bridge call are logged by message and not
        // rethrown.
        try {
            val params = buildPlayParams(fid, isPortrait, pdirFid, seriesId, entry)
            // The HashMap constructor makes a shallow copy, so nested maps such as scene_data and
            // ext_data are still the same objects.
            NativeBridge.call("clouddrive.playVideo", HashMap<String?, Any?>(params))
        } catch (e: Throwable) {
            Logger2.log(LogLevel2.ERROR, "PushVideoPlayHelper", "playVideo error: ${e.message}")
        }
    }

    /**
     * 构建播放参数。
     * 包含横竖屏差异化配置和场景数据采集参数（scene_data）。
     *
     * @param fid 文件 fid
     * @param isPortrait 是否竖屏
     * @param pdirFid 父目录 fid
     * @param seriesId 剧集 ID
     * @param entry 入口标识
     * @return 播放参数 Map
     */
    private fun buildPlayParams(
        fid: String,
        isPortrait: Boolean,
        pdirFid: String,
        seriesId: String,
        entry: String
    ): MutableMap<String, Any?> {
        // These keys are the same for both orientations; name_space is the Int 0, while the other
        // codes are strings.
        val params = mutableMapOf<String, Any?>(
            "b_type" to "3",
            "b_from" to "103110",
            "fid" to fid,
            "page_url" to "www.clouddrive.example",
            "entry" to entry,
            "name_space" to 0,
            "ext_data" to mapOf("skip_fullscreen_correction" to "true")
        )

        // 横竖屏差异化配置
        if (isPortrait) {
            // Portrait sends b_stype 309 with force_portrait, and landscape sends 305 with
            // play_win series; ext_player_state is a single-entry map in either case.
            params["b_stype"] = "309"
            params["ext_player_state"] = mapOf("force_portrait" to "true")
        } else {
            params["b_stype"] = "305"
            params["ext_player_state"] = mapOf("play_win" to "series")
        }

        // 场景数据采集参数
        val sceneData: MutableMap<String, Any?> = mutableMapOf()
        // scene_sort, scene_pos and scene_title are always empty strings, and scene_pdir_fid is
        // empty when the push had no pdir_fid.
        sceneData["scene_type"] = "4"
        sceneData["scene_sort"] = ""
        sceneData["scene_pos"] = ""
        sceneData["scene_pdir_fid"] = pdirFid
        sceneData["scene_fid"] = fid
        sceneData["scene_entry"] = entry
        sceneData["scene_title"] = ""
        // When there is no series id the key is left out rather than sent empty, e.g. seriesId ""
        // leaves sceneData with seven keys.
        if (seriesId.isNotEmpty()) {
            sceneData["series_id"] = seriesId
        }
        params["scene_data"] = sceneData

        return params
    }

    /**
     * 从 JSON 字符串解析推送参数并触发视频播放。
     *
     * @param jsonString 包含推送参数的 JSON 字符串
     * @return 是否处理成功
     */
    fun handleFromJson(jsonString: String): Boolean {
        // Returns false for JSON that is not an object, such as an array or a bare string, and for
        // any parse failure; exceptions from handleFromParams are caught here too.
        return try {
            val json = Json.parseToJsonElement(jsonString)
            if (json is JsonObject) {
                handleFromParams(json.toMap())
            } else {
                false
            }
        } catch (e: Throwable) {
            Logger2.log(LogLevel2.ERROR, "PushVideoPlayHelper", "handleFromParams parse error: ${e.message}")
            false
        }
    }

    /**
     * 从参数 Map 解析播放参数并通过 AppCoroutineScope 启动播放。
     *
     * @param params 推送参数，包含 fid、pdir_fid、entry、series_id、portrait 等
     * @return 未登录或缺少 fid 时返回 false，否则返回 true
     */
    fun handleFromParams(params: Map<String, Any?>): Boolean {
        // Login is checked first, so a logged-out user gets false even with a valid fid.
        if (!AccountHolder.isLoggedIn()) {
            return false
        }
        // toString also accepts numeric fids: JSON 123 becomes Int 123 and then "123". A missing
        // fid, a JSON null or an empty fid returns false.
        val fid = params["fid"]?.toString()
        if (fid.isNullOrEmpty()) {
            return false
        }
        // A JSON null converts to null and so takes the default, just like a missing key.
        val entry = params["entry"]?.toString() ?: "play_series"
        val pdirFid = params["pdir_fid"]?.toString() ?: ""
        val seriesId = params["series_id"]?.toString() ?: ""
        // Only the exact string "y" means portrait; "Y", "yes" or boolean true become "Y", "yes"
        // or "true" and select landscape.
        val isPortrait = params["portrait"]?.toString() == "y"
        // The launch does not wait, so true is returned before playVideo runs.
        AppCoroutineScope.scope.launch {
            playVideo(fid, isPortrait, pdirFid, seriesId, entry)
        }
        return true
    }

    // ========== JSON 转换工具方法 ==========

    /**
     * 将 JsonObject 转换为 Map<String, Any?>
     */
    private fun JsonObject.toMap(): Map<String, Any?> {
        return entries.associate { (key, value) ->
            key to convertJsonElement(value)
        }
    }

    private fun convertJsonElement(element: JsonElement): Any? {
        return when (element) {
            is JsonNull -> null
            is JsonPrimitive -> {
                // 带引号的字符串取原始内容；其余依次尝试整数、浮点数、布尔值，均失败时取原始内容
                when {
                    // isString is tested first, so a quoted "123" stays a String and never becomes
                    // an Int.
                    element.isString -> element.content
                    // Whole numbers that fit in an Int become Int; a value like 3000000000 fails
                    // intOrNull and becomes the Double 3.0E9.
                    element.intOrNull != null -> element.intOrNull!!
                    element.doubleOrNull != null -> element.doubleOrNull!!
                    // Unquoted true or false reach this branch, because their content parses as
                    // neither Int nor Double.
                    element.booleanOrNull != null -> element.booleanOrNull!!
                    else -> element.content
                }
            }
            is JsonObject -> element.toMap()
            is JsonArray -> element.map { convertJsonElement(it) }
        }
    }
}
