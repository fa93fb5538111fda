/*
 * Builds the JSON parameters for a realtime subtitle session and posts a play event report, both
 * against one host taken from VideoServiceDelegate's play URL. buildRequestParams reads the
 * maximum width and the base ASR config from SubtitleConfig and works out the display language
 * from the display mode. ServerParamsBuilder then merges the base config with the language and
 * scene fields and wraps the result with the subtitle ID. A non-null GuestSession switches the
 * scene to sharing and adds its share credentials.
 */
package subtitle3

import com.bririlin.kmp.kmp_clouddrive.api.subtitle.impl.guest.GuestSession
import com.bririlin.kmp.kmp_clouddrive.net.CloudDriveRequests
import com.bririlin.kmp.kmp_clouddrive.video.VideoServiceDelegate
import com.bririlin.kmp.kmp_clouddrive.video.realtime_subtitle.model.RealtimeSubtitleDisplayMode
import hg.JsonProvider
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.add
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray
import kotlinx.serialization.json.putJsonObject

class RealtimeSubtitleServiceImpl : RealtimeSubtitleService {
    private val subtitleConfig = SubtitleConfig
    /**
     * Resolved on the first call to either method and then reused for this instance, so later
     * changes to the play URL are not picked up.
     */
    private val host by lazy { getDefaultHost() }

    companion object {

        @JvmStatic
        fun getDefaultHost(): String {
            return VideoServiceDelegate.instance.getPlayUrl()
        }
    }

    override fun buildRequestParams(
        subtitleId: String,
        fid: String,
        sourceLanguage: String,
        translateLanguage: String,
        displayMode: RealtimeSubtitleDisplayMode,
        shareInfo: GuestSession?
    ): JsonObject {
        // The display language comes from the display mode combined with the translate language;
        // only buildServerParams uses it, not the two language fields.
        val displayLanguage = displayMode.toDisplayLanguage(translateLanguage)
        return ServerParamsBuilder.buildServerParams(
            host = host,
            subtitleMaxWidth = subtitleConfig.getSubtitleMaxWidth(),
            asrConfigBase = subtitleConfig.getAsrConfigBase(),
            subtitleId = subtitleId,
            fid = fid,
            sourceLanguage = sourceLanguage,
            translateLanguage = translateLanguage,
            displayLanguage = displayLanguage,
            shareInfo = shareInfo
        )
    }

    override suspend fun reportEvent(subtitleId: String, sourceLanguage: String) {
        val path = "/event/report"
        // The body names only this subtitle as its target, uses a fixed source tag, and carries
        // the source language under extra.
        val postData = buildJsonObject {
            putJsonArray("targets") {
                add(subtitleId)
            }
            put("source", "AI_SUBTITLE_RT_PLAY")
            putJsonObject("extra") {
                put("rt_source_lang", sourceLanguage)
            }
        }
        val body = JsonProvider.json.encodeToString(JsonObject.serializer(), postData).encodeToByteArray()
        // The response is not read, so this call only reports the event.
        CloudDriveRequests.request(host, path, body = body)
    }

    /**
     * 构造字幕服务器参数
     * 负责根据是否分享场景组装服务器需要的上下文参数。
     */
    object ServerParamsBuilder {
        /**
         * 构造完整的字幕服务器参数 JSON 对象。
         *
         * @param host 字幕服务器域名
         * @param subtitleId 字幕任务 ID
         * @param fid 当前播放文件 ID
         * @param sourceLanguage 原始字幕语言
         * @param translateLanguage 翻译语言
         * @param displayLanguage 实际显示内容语言
         * @param shareInfo 分享上下文，可为空
         */
        fun buildServerParams(
            host: String,
            subtitleMaxWidth: String,
            asrConfigBase: String,
            subtitleId: String,
            fid: String,
            sourceLanguage: String,
            translateLanguage: String,
            displayLanguage: String,
            shareInfo: GuestSession?
        ): JsonObject {
            // 配置为空或解析失败时使用空对象
            val subtitleConfigBase = if (asrConfigBase.isEmpty()) {
                JsonObject(emptyMap())
            } else {
                runCatching {
                    // jsonObject throws when valid JSON is not an object, for example "[1]", so
                    // that input also falls back to an empty object.
                    JsonProvider.json.parseToJsonElement(asrConfigBase).jsonObject
                }.getOrElse { JsonObject(emptyMap()) }
            }
            return subtitleConfigBase.toMutableMap().let {
                // The base's own server_params entry is dropped, because the builder writes its
                // context under server_params_json instead.
                it.remove("server_params")

                buildJsonObject {
                    // Base entries are copied first, so the fixed keys put after them replace any
                    // clash; a base "src_language" is overwritten by sourceLanguage.
                    it.forEach { (k, v) ->
                        put(k, v)
                    }
                    put("cloud_server_host", host)
                    put("src_language", sourceLanguage)
                    put("translated_language", translateLanguage)
                    put("display_language", displayLanguage)
                    put("server_params_json", buildJsonObject {
                        // A null shareInfo gives "rt_subtitle_drive", and any session gives
                        // "rt_subtitle_drive_share".
                        put(
                            "scene",
                            if (shareInfo == null) "rt_subtitle_drive" else "rt_subtitle_drive_share"
                        )
                        put("fid", fid)
                        // The three share credentials appear only in the sharing scene.
                        shareInfo?.let {
                            put("share_pwd_id", it.pwdId)
                            put("share_stoken", it.stoken)
                            put("share_fid_token", it.fidToken)
                        }
                    })
                }
            }.let {
                // The final shape is {subtitle_id, subtitle_max_width, subtitle_asr_config: {base
                // entries, host, languages, server_params_json}}, with the width passed as a
                // string.
                buildJsonObject {
                    put("subtitle_id", subtitleId)
                    put("subtitle_max_width", subtitleMaxWidth)
                    put("subtitle_asr_config", it)
                }
            }
        }
    }
}
