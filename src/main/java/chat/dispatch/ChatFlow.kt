/*
 * Turns a dispatch request into a chat message and hands it to the callback returned by
 * CallbackProvider. sendChat fetches that callback, reports a chat source taken from the "from"
 * param, then calls buildRequest and passes the resulting payload to onSelected. buildRequest maps
 * the scene to a tool scene, collects image attachments from custom files or from the scene
 * builder's space item in an order set by a CMS param, and derives the ext string for that tool
 * scene. Any Exception along this path reaches the caller wrapped in a RuntimeException.
 */
package chat.dispatch

import com.bririlin.kmp.base.cms.CMSServiceUtil
import com.bririlin.kmp_ai_studio.agent.RenderTemplateConfig
import com.bririlin.kmp_ai_studio.create.CreateSceneChecker
import com.bririlin.kmp_ai_studio.dispatcher.DispatchRequest
import com.bririlin.kmp_ai_studio.dispatcher.DispatchRoute
import com.bririlin.kmp_ai_studio.dispatcher.EditorGenerateParams
import com.bririlin.kmp_ai_studio.http.data.SpaceItem
import com.bririlin.kmp_ai_studio.http.data.AttachmentImage
import agent.bean.ZDGenerateImageData
import app.callback8.CallbackProvider
import result.Result2
import codec.JsonCodec
import kotlinx.serialization.json.jsonObject
import validation.UrlValidator
import scene.request.SceneRequestBuilder
import dimen.DimenUtils
import chat.ChatPayload
import chat.ChatSource
import chat.ImageAttachment

/** Handles the single chat-emit flow. */
class ChatFlow {

    /**
     * The content falls back to the fixed default text when "q" is missing or not a String. The
     * scene checks run in order, so an AI image scene wins over the video checks, and any scene
     * that matches none of them becomes the editor image scene.
     */
    private fun buildRequest(request: DispatchRequest): ChatPayload {
        val q = request.params["q"] as? String ?: "生成"
        val aiToolScene = when {
            CreateSceneChecker.isAiImageScene(request.scene) -> "zaodian_generate_image"
            CreateSceneChecker.isMivoViaScene(request.scene) ||
                CreateSceneChecker.isAiEffectScene(request.scene) ||
                request.scene.equals("videoRemake", ignoreCase = true) ||
                request.scene.equals("cameo", ignoreCase = true) -> "zaodian_generate_video"
            CreateSceneChecker.isLocalImageEditScene(request.scene) -> "zaodian_local_editor_image"
            else -> "zaodian_editor_image"
        }

        // The builder returns a pair. Its first element becomes the ext for scenes without their
        // own ext branch, and its second is a space item that may carry images.
        val buildResult = SceneRequestBuilder.buildRequest(request.params, request.scene)
        val ext = buildResult.first
        val spaceItem = buildResult.second

        val attachments = mutableListOf<ImageAttachment>()
        // Local custom files come first unless the CMS param holds anything other than "1", and
        // "1" is also its default.
        val localFirst = CMSServiceUtil.getParam("cms_zd_send_chat_local_file_first", "1") == "1"

        // The preferred source is tried first; the other one is only used when it yields nothing.
        if (localFirst) {
            collectCustomFiles(request, attachments)
            if (attachments.isEmpty()) {
                collectImagesFromResult(spaceItem, request.params, attachments)
            }
        } else {
            collectImagesFromResult(spaceItem, request.params, attachments)
            if (attachments.isEmpty()) {
                collectCustomFiles(request, attachments)
            }
        }

        // Only the first attachment's size feeds the outpainting numbers. With no attachments,
        // both sizes become zero.
        val primaryAttachment = attachments.firstOrNull()

        val ext2 = when {
            aiToolScene == "zaodian_editor_image" -> {
                // The editor params arrive as a JSON string. A decode error propagates to
                // sendChat's catch. Missing params give a null ext, not the builder's ext.
                val editorParams = (request.params["editor_generate_params"] as? String)
                    ?.let { JsonCodec.json().decodeFromString(EditorGenerateParams.serializer(), it) }
                if (editorParams == null) {
                    null
                } else if (editorParams.resolution == "high_definition") {
                    "{\n    \"bizScene\": \"editImage\",\n    \"req\": {\n" +
                        "        \"ext\":\"{\\\"resolution\\\":\\\"ultra_high_definition\\\",\\\"target_resolution\\\":\\\"null\\\",\\\"task_type\\\":\\\"lossless_resize\\\",\\\"product\\\":\\\"lossless_resize\\\",\\\"portrait_restoration\\\":\\\"false\\\"}\",\n" +
                        "        \"product\": \"lossless_resize\",\n" +
                        "        \"timestamp\": \"1762591718078\",\n" +
                        "        \"retImgUrl\": \"true\"\n    }\n}"
                } else {
                    // The divisor defaults to 1.5 when "times" is missing or is not a valid float.
                    val times = editorParams.extras["times"]?.toFloatOrNull() ?: 1.5f
                    val maxValue = maxOf(
                        primaryAttachment?.height ?: 0,
                        primaryAttachment?.width ?: 0
                    )
                    val limit = 2000
                    // The image is scaled so its longer side is at most 2000. For example,
                    // 4000x3000 gives maxValue 4000 and scale 0.5, so the scaled size is
                    // 2000x1500. With times 1.5, the original image shape before rounding is about
                    // 1333.3x1000.
                    val scale = if (maxValue > limit) limit.toDouble() / maxValue.toDouble() else 1.0
                    val scaledHeight = (primaryAttachment?.height ?: 0) * scale
                    val scaledWidth = (primaryAttachment?.width ?: 0) * scale
                    val originHeight = DimenUtils.round(scaledHeight)
                    val originWidth = DimenUtils.round(scaledWidth)
                    val shapeHeight = DimenUtils.round(scaledHeight / times.toDouble())
                    val shapeWidth = DimenUtils.round(scaledWidth / times.toDouble())
                    "{\n    \"bizScene\": \"editImage\",\n    \"req\": {\n" +
                        "        \"ext\":\"{\\\"outpainting_shape\\\":\\\"[$originWidth,$originHeight]\\\"," +
                        "\\\"outpainting_ori_image_shape\\\":\\\"[$shapeWidth,$shapeHeight]\\\"," +
                        "\\\"outpainting_central_point_location\\\":\\\"[0.5,0.5]\\\"," +
                        "\\\"outpainting_rotation_angle\\\":\\\"0\\\"," +
                        "\\\"task_type\\\":\\\"outpainting\\\"," +
                        "\\\"product\\\":\\\"outpainting\\\"}\",\n" +
                        "        \"product\": \"outpainting\",\n" +
                        "        \"timestamp\": \"1762591718078\",\n" +
                        "        \"retImgUrl\": \"true\"\n    }\n}"
                }
            }
            aiToolScene == "zaodian_local_editor_image" -> {
                try {
                    // If the render config is missing, has a different type or holds a failed
                    // result, req is encoded as null.
                    val renderConfig = request.params["render_template_config"] as? RenderTemplateConfig
                    val config = renderConfig?.result?.getOrNull()
                    val payload = ZDGenerateImageData(
                        bizScene = "localEditImage",
                        req = config?.let { JsonCodec.json().encodeToJsonElement(RenderTemplateConfig.serializer(), it).jsonObject }
                    )
                    JsonCodec.json().encodeToString(ZDGenerateImageData.serializer(), payload)
                } catch (e: Throwable) {
                    // Any failure while reading or encoding the render config is passed on to
                    // sendChat.
                    throw e
                }
            }
            else -> ext
        }

        return ChatPayload(
            content = q,
            aiToolScene = aiToolScene,
            attachments = attachments,
            ext = ext2
        )
    }

    /**
     * The chat source is reported before the payload is built. So if buildRequest throws,
     * onChanged has already run and onSelected has not. The returned map only summarises what was
     * sent.
     */
    suspend fun sendChat(request: DispatchRequest, route: DispatchRoute): Any {
        try {
            val listener = CallbackProvider.getCallback()
                ?: throw IllegalStateException("Chat bridge not available")
            val from = request.params["from"] as? String
            val chatSource = ChatSource(from ?: "ai_studio_dispatcher")
            listener.onChanged(chatSource)

            val chatPayload = buildRequest(request)
            listener.onSelected(chatPayload)

            return mapOf(
                "chat_sent" to true,
                "router_completed" to true,
                "ai_tool_scene" to chatPayload.aiToolScene,
                "route" to route.name
            )
        } catch (e: Exception) {
            // Every Exception is wrapped here, including the IllegalStateException for a missing
            // callback and decode errors from buildRequest. Throwables that are not Exceptions
            // pass through unwrapped.
            throw RuntimeException("Chat flow failed: ${e.message}", e)
        }
    }

    private fun collectImagesFromResult(
        spaceItem: SpaceItem?,
        params: Map<String, Any?>?,
        out: MutableList<ImageAttachment>
    ) {
        // When there is no space item or any link in the chain is null, nothing is added and out
        // is left unchanged.
        val attachments = spaceItem?.content?.extra?.params?.attachments ?: return
        for (attachment in attachments) {
            // Attachments without an image, or whose url is null or blank, are skipped. The url
            // check applies even when a local path exists.
            val img: AttachmentImage = attachment.image ?: continue
            val url = img.url
            if (url.isNullOrBlank()) continue

            // A missing or zero size falls back to the size passed in the request params.
            val width = img.width?.takeIf { it != 0 } ?: params?.get("image_width") as? Int ?: 0
            val height = img.height?.takeIf { it != 0 } ?: params?.get("image_height") as? Int ?: 0

            val localPath = img.localPath
            // A non-blank local path that UrlValidator rejects as a URL is used as a local file.
            // Otherwise the attachment refers to the remote url, along with its preview url.
            val imageAttachment = if (!localPath.isNullOrBlank() && !UrlValidator.isValid(localPath)) {
                ImageAttachment(localPath, width, height)
            } else {
                ImageAttachment(
                    localPath = null,
                    width = width,
                    height = height,
                    previewUrl = img.previewUrl,
                    originUrl = url
                )
            }
            out.add(imageAttachment)
        }
    }

    @Suppress("UNCHECKED_CAST")
    private fun collectCustomFiles(request: DispatchRequest, out: MutableList<ImageAttachment>) {
        val raw = request.params["custom_files"]
        // custom_files may be an array or a list. Any other value, including null, adds nothing.
        val list = when (raw) {
            is Array<*> -> raw.asList()
            is List<*> -> raw
            else -> null
        } ?: return

        for (item in list) {
            // A String item is used as a path with default values for the other fields. Items of
            // any type other than String, Map or ImageAttachment are skipped silently.
            when (item) {
                is String -> out.add(ImageAttachment(item))
                is Map<*, *> -> {
                    // The keys are read as Strings. A value of the wrong type reads as null
                    // instead of throwing.
                    val m = item as Map<String, Any?>
                    val localPath = m["localPath"] as? String
                    val width = m["width"] as? Number
                    // Any Number type is accepted and truncated by toInt, so 1080.9 becomes 1080.
                    // A missing size becomes 0. A map with a blank or missing localPath is
                    // dropped.
                    val height = m["height"] as? Number
                    if (!localPath.isNullOrBlank()) {
                        out.add(
                            ImageAttachment(
                                localPath = localPath,
                                width = width?.toInt() ?: 0,
                                height = height?.toInt() ?: 0
                            )
                        )
                    }
                }
                is ImageAttachment -> out.add(item)
            }
        }
    }
}
