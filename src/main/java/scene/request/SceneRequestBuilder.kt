/*
 * Turns a scene name and a loose parameter map into a JSON request string with a "bizScene" label
 * and a "req" body, plus any SpaceItem built along the way. buildRequest first picks the label
 * from the scene checks. It then builds one of three kinds of body: an effect body from a few
 * top-level keys, a pass-through copy for "videoRemake" and "cameo", or a body drawn from the
 * SpaceItem that AiStudioTaskBuilder returns. Any exception switches to a fallback shape built by
 * getBizScene, which carries "bizData" instead of "req" and has no SpaceItem.
 */
package scene.request

import com.bririlin.kmp_ai_studio.create.CreateSceneChecker
import com.bririlin.kmp_ai_studio.http.data.SpaceItem
import com.bririlin.kmp_ai_studio.http.data.TextToImgParams
import com.bririlin.kmp_ai_studio.task.AiStudioTaskBuilder
import com.bririlin.kmp_ai_studio.task.CompositeTaskEmitter
import app.bridge4.RequestIdGenerator
import codec.JsonCodec
import jsonutil.JsonUtils
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.encodeToJsonElement
import kotlinx.serialization.json.put

/**
 * Scene 请求构建器
 * 负责构建不同场景的标准化请求参数
 */
internal object SceneRequestBuilder {

    /**
     * 构建场景的 payload 参数
     *
     * @param params 顶层参数（如 q, root_model, custom_files 等）
     * @param oriScene 原始场景名（如 "txt_to_image", "img_to_image" 等）
     * @return Pair(请求数据(JSON字符串), SpaceItem) SpaceItem 仅在走统一构建接口时非空
     */
    @JvmStatic
    fun buildRequest(params: Map<String, Any?>, oriScene: String): Pair<String, SpaceItem?> {
        // Any Exception thrown below is caught, so callers always get a pair back and never an
        // exception.
        return try {
            // 构建标准化的 bizScene 和 requestData
            val bizScene = when {
                CreateSceneChecker.isAiImageScene(oriScene) -> "genImage"
                CreateSceneChecker.isMivoViaScene(oriScene) -> "genVideo"
                CreateSceneChecker.isAiEffectScene(oriScene) -> "genVideo"
                "videoRemake".equals(oriScene, ignoreCase = true) -> "genVideo"
                CreateSceneChecker.isLocalImageEditScene(oriScene) -> "localEditImage"
                "cameo".equals(oriScene, ignoreCase = true) -> oriScene
                else -> "editImage"
            }

            var tItemData: SpaceItem? = null
            val requestData = when {
                // AI特效场景：直接由顶层参数构建 req
                CreateSceneChecker.isAiEffectScene(oriScene) -> {
                    // The "q" value is turned into a string with toString; a fixed default is used
                    // only when "q" is missing or null.
                    val query = params["q"]?.toString() ?: "生成特效"
                    val originalParams = mutableMapOf<String, Any?>()
                    for ((key, value) in params) {
                        // Only these five keys are copied into the nested params. Keys that are
                        // missing are left out rather than set to null.
                        if (key in listOf("size", "playfulVideoStyleId", "subType", "templateId", "templateName")) {
                            originalParams[key] = value
                        }
                    }
                    
                    // Here the root model is read from "rootModel", while the generic branch reads
                    // "root_model". A missing rootModel, templateId or actCode becomes an empty
                    // string.
                    mutableMapOf(
                        "scene" to oriScene,
                        "rootModel" to (params["rootModel"] ?: ""),
                        "prompt" to query,
                        "originPrompt" to query,
                        "templateId" to (params["templateId"] ?: ""),
                        "actCode" to (params["actCode"] ?: ""),
                        "params" to originalParams
                    )
                    
                }

                "videoRemake".equals(oriScene, ignoreCase = true) -> {
                    // videoRemake 场景：透传参数，仅去掉 custom_files
                    tItemData = null
                    // The copy keeps the caller's map unchanged when "custom_files" is removed.
                    val rawParams = params.toMutableMap()
                    // 移除 custom_files
                    rawParams.remove("custom_files")
                    rawParams.toMutableMap()
                }

                "cameo".equals(oriScene, ignoreCase = true) -> {
                    tItemData = null
                    val rawParams = params.toMutableMap()

                    // 移除 custom_files
                    rawParams.remove("custom_files")
                    rawParams.toMutableMap()
                }

                else -> {
                    // AI图片/视频生成、AI编辑图片等：使用统一的 content 构建接口
                    val isLocal = bizScene == "genVideo"
                    // Each call takes a new request id from the generator. The result becomes the
                    // SpaceItem that is returned, so it is non-null only on this branch.
                    val contentJson = AiStudioTaskBuilder.buildGenerateRequest(
                        !isLocal,
                        RequestIdGenerator.index.next(),
                        params.toMutableMap()
                    )
                    tItemData = contentJson
                    // The query falls back in order: the content extra query, then "q", then a
                    // fixed default.
                    val query = contentJson.content?.extra?.query ?: (params["q"]?.toString() ?: "生成图片")
                    val oriQuery = contentJson.content?.extra?.params?.oriQuery
                    val extraParams = contentJson.content?.extra?.params
                    // Null extra params encode to a JSON null, which the safe cast turns into
                    // null. That null is then passed on through the map steps to normalize.
                    val jsonObject = JsonCodec.json.encodeToJsonElement<TextToImgParams?>(extraParams) as? JsonObject
                    val rawMap = jsonObject?.let { JsonUtils.toMap(it) }
                    val paramMap = rawMap?.toMutableMap()
                    val rootModel = params["root_model"]?.toString()
                    val mergedParams = CompositeTaskEmitter.normalize(rootModel, paramMap)?.toMutableMap()

                    mutableMapOf(
                        "rootModel" to rootModel,
                        "prompt" to query,
                        "originPrompt" to oriQuery,
                        "params" to (mergedParams ?: mutableMapOf<String, Any>())
                    )
                }
            }

            // 返回 JSON 字符串（使用三引号字符串）
            val result = """
                            {
                              "bizScene": "$bizScene",
                              "req": ${JsonUtils.toJsonString(requestData)}
                            }
                         """.trimIndent()
            Pair(result, tItemData)
        } catch (e: Exception) {
            // 错误兜底
            val query = params["q"] as? String ?: "生成"
            val bizScene = getBizScene(oriScene)
            // bizData is serialized first and then stored as a string value, so the output nests
            // escaped JSON, for example "bizData":"{\"scene\":...}".
            val bizData = JsonUtils.toJsonString(
                mutableMapOf(
                    "scene" to oriScene,
                    "query" to query,
                    "params" to emptyMap<String, Any?>()
                )
            )
            Pair(
                buildJsonObject {
                    put("bizScene", bizScene)
                    put("bizData", bizData)
                }.toString(),
                null
            )
        }
    }


    /**
     * 获取业务场景标识
     */
    private fun getBizScene(scene: String): String {
        // Matching is exact and case-sensitive: "img_to_image" gives "zaodian_generate_image", and
        // any other scene gives "zaodian_editor_image".
        return when (scene) {
            "txt_to_image" -> "zaodian_generate_image"
            "txt_image_to_video" -> "zaodian_generate_video"
            "local_image_edit" -> "zaodian_local_editor_image"
            "img_to_image" -> "zaodian_generate_image"
            else -> "zaodian_editor_image"
        }
    }
}
