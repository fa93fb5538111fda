/*
 * Routes an AI Studio deeplink, given as a module name plus a string parameter map, to the
 * matching screen, panel or image picker. handle dispatches on the module. Depending on the branch
 * it posts an open-params object on MessageBus, calls a controller directly, or opens a picker
 * whose callback continues in one of the private helpers that build an image item or jump data.
 * Several branches finish later, in a coroutine, a posted task or a picker callback, so true from
 * handle means the request was dispatched, not that anything opened. After a branch reports
 * success, a next_deeplink parameter is routed through the router from a posted task.
 */
package com.talvovex.deeplink

import android.text.TextUtils
import android.util.Log
import android.webkit.URLUtil
import com.talvovex.home.ASHomeOpenParams
import com.talvovex.home.HomeLayoutState
import com.talvovex.home.TitleLayerType
import com.talvovex.home.comment.common.AIUgcImagePickerHelper
import com.bririlin.kmp_ai_studio.bean.AiHistoryData
import com.bririlin.kmp_ai_studio.http.data.SpaceItem
import com.bririlin.kmp_ai_studio.http.data.SpaceItemContent
import com.bririlin.kmp_ai_studio.video_template.bean.MivoViaTemplate
import com.bririlin.kmp_ai_studio.video_template.bean.MivoViaTemplateProcessor
import com.bririlin.kmp_ai_studio.video_template.bean.MivoViaTemplatePublishData
import com.alrivik.feature.quamera.bean.MellaZoJumpData
import com.alrivik.feature.quamera.dialog.MellaZoPanelNavigateManger
import com.alrivik.feature.mivovia.controller.MivoViaPreviewController
import com.alrivik.feature.searchpage.mellazo.imagepicker.ImagePickItem
import com.alrivik.feature.searchpage.mellazo.imagepicker.SelectionValidator
import com.alrivik.feature.videotemplate.controller.MivoViaTemplateController
import com.ucweb.common.util.msg.MessageDef
import com.ucweb.common.util.thread.ThreadManager
import cms.CmsConfig
import codec.JsonCodec
import imagesearch.ImageSearchItem
import messagebus.MessageBus
import picker.ImagePickerOptions
import app.search.feature.SearchAiEntryHelper
import app.aistudio.publish.PublishDataConverter
import app.request.DeeplinkRouter as BizRouter
import app.kmp.ScopeHolder
import kotlinx.coroutines.launch
import kotlinx.serialization.decodeFromString
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.net.URLEncoder

/**
 * AI Studio 内部 Deeplink 解析器
 */
class ASDeepLinkParser {

    /**
     * Every function lives in the companion object and no state is kept between calls, so each
     * call works only from its arguments.
     */
    companion object {

        /**
         * 处理跳转
         *
         * @param module 目标模块（如 create、creator、editor、space）
         * @param parameters 额外参数（Map<String, String>）
         */
        fun handle(module: String, parameters: Map<String, String>): Boolean {
            // 安全校验
            if (module.isEmpty()) {
                // An empty module is rejected before any parameter is read, and false is returned.
                Log.e("ASDeepLinkParser", "Invalid link: Module is empty")
                return false
            }

            // action and action_data feed several branches. next_deeplink is read up front so it
            // can be chained after whichever branch succeeds.
            val action = parameters["action"]
            val actionData = parameters["action_data"]
            val nextDeeplink = parameters["next_deeplink"]

            // This stays false for an unknown module, which also stops next_deeplink from being
            // followed.
            var result = false

            // 分发逻辑
            try {
                when (module) {
                    "qk_creator" -> {
                        // 选图后以全屏模式打开作图面板
                        ScopeHolder.getScope().launch {
                            // The coroutine suspends until the picker returns, and a null pick
                            // ends it quietly. result is set to true at once without waiting, so a
                            // cancelled pick still counts as handled.
                            val image: ImagePickItem = AIUgcImagePickerHelper.pickImage() ?: return@launch
                            val data = MellaZoJumpData()
                            data.file_url = image.url
                            data.fileFrom = image.fileFrom
                            data.image_width = image.width
                            data.image_height = image.height
                            data.entry = parameters["enter_from"]
                            data.stat_info.put("enter_from", data.entry)
                            MellaZoPanelNavigateManger.navigate(MellaZoPanelNavigateManger.MellaZoPanelMode.FULL_MODE, data)
                        }
                        result = true
                    }
                    "create", "idea", "space", "creator", "retouch" -> {
                        // 映射模式
                        val mode = when (module) {
                            "create", "creator" -> 1
                            "space" -> 2
                            "retouch" -> 3
                            else -> 0
                        }
                        // The module sets the mode. For example, "creator" gives 1, "space" gives
                        // 2, "retouch" gives 3 and "idea" falls through to 0. enter_from travels
                        // as templateId and the whole parameter map as extraParams.
                        val homeOpenParams = ASHomeOpenParams().apply {
                            this.mode = mode
                            templateId = parameters["enter_from"]
                            actionType = action
                            this.actionData = actionData
                            extraParams = parameters
                        }
                        MessageBus.getInstance().sendMessage(MessageDef.MSG_AI_STUDIO_HOME_WINDOW_OPEN, 0, 0, homeOpenParams)
                        result = true
                    }
                    "playful_video_publish" -> {
                        val enterFrom = parameters["enter_from"] ?: ""
                        // Each failed step (missing data, unparseable history, no template, no
                        // publish data, empty JSON) returns false straight from handle. That skips
                        // both next_deeplink and the outer result.
                        val dataStr = parameters["data"] ?: return false
                        val videoData = AiHistoryData.jsonToObject(dataStr) ?: return false
                        val template: MivoViaTemplate = MivoViaTemplateProcessor.create(videoData) ?: return false
                        // Any throwable while building the publish JSON is swallowed. result is
                        // still set to true afterwards, so next_deeplink is chained even then.
                        try {
                            val publishData = MivoViaTemplatePublishData.create(template) ?: return false
                            if (TextUtils.isEmpty(publishData.toJson())) return false

                            // The payload has the shape {"enter_from", "data": {"pags": [publish
                            // JSON], "sourceTemplateId", "sourceTemplateName", "hasRefImages":
                            // true, "sourceRecordId"}}. The template id and name are added only
                            // when they are non-null.
                            val publishParams = JSONObject()
                            publishParams.put("enter_from", enterFrom)

                            val data = JSONObject()
                            publishParams.put("data", data)

                            val pags = JSONArray()
                            // The publish JSON string is parsed again into a JSONObject. Text that
                            // is not a JSON object throws and lands in the catch below.
                            pags.put(JSONObject(publishData.toJson()))
                            data.put("pags", pags)
                            template.templateId?.let { data.put("sourceTemplateId", it) }
                            template.templateName?.let { data.put("sourceTemplateName", it) }
                            data.put("hasRefImages", true)
                            data.put("sourceRecordId", videoData.recordId)

                            // The publish URL is built and opened from a task posted to
                            // ThreadManager, not inline.
                            ThreadManager.post(2) {
                                openPublishUrl(publishParams)
                            }
                        } catch (e: Throwable) {
                            // 构建发布参数失败时忽略
                        }
                        result = true
                    }
                    "playful_video_result" -> {
                        val enterFrom = parameters["enter_from"] ?: ""

                        val data = parameters["data"]
                        val videoRecordId = parameters["record_id"]
                        val playfulTemplateId = parameters["template_id"]
                        val playfulTemplateName = parameters["template_name"]

                        // At least one of data or record_id is required. When both are present
                        // data wins: record_id only rides along with the parsed history, and
                        // template_id and template_name go unused.
                        if (data.isNullOrEmpty() && videoRecordId.isNullOrEmpty()) return false

                        if (!data.isNullOrEmpty()) {
                            val videoData = AiHistoryData.jsonToObject(data)
                            if (videoData == null) {
                                return false
                            }
                            MivoViaTemplateController.openHistoryResult(videoRecordId, videoData, enterFrom, false)
                        } else if (!videoRecordId.isNullOrEmpty()) {
                            MivoViaTemplateController.openRecordResult(videoRecordId, playfulTemplateId, playfulTemplateName, enterFrom)
                        }
                        result = true
                    }
                    "txt_image_to_video_result" -> {
                        val data = parameters["data"]
                        val enterFrom = parameters["enter_from"]
                        // With data present this branch returns the controller's own result
                        // directly, so next_deeplink is not chained on that path, and a decode
                        // error returns false. Without data nothing opens, yet the branch reports
                        // true.
                        if (!data.isNullOrEmpty()) {
                            try {
                                val json = JsonCodec.json()
                                val videoItem: SpaceItem = SpaceItem(
                                    content = json.decodeFromString<SpaceItemContent>(data)
                                )
                                return MivoViaPreviewController.openPreviewVideo(videoItem, enterFrom, false)
                            } catch (e: Exception) {
                                Log.e("ASDeepLinkParser", "Failed to decode space item content", e)
                                return false
                            }
                        }
                        result = true
                    }
                    "editor" -> {
                        // The return value of handleEditor is not used. That function returns true
                        // on every path anyway.
                        handleEditor(action, actionData, parameters)
                        result = true
                    }
                    "publish" -> {
                        // enter_from becomes recordId, isFromChat becomes selected and isEditPic
                        // becomes checked. toBoolean is true only for "true" in any letter case,
                        // so a missing or other value gives false.
                        val publishData = PublishDataConverter().apply {
                            recordId = parameters["enter_from"] ?: ""
                            selected = parameters["isFromChat"]?.toBoolean() ?: false
                            publishData = parsePublishData(parameters["data"])
                            checked = parameters["isEditPic"]?.toBoolean() ?: false
                        }
                        MessageBus.getInstance().sendMessage(MessageDef.MSG_OPEN_AI_STUDIO_UGC_PUBLISH_WINDOW, 0, 0, publishData)
                        result = true
                    }
                    "generate_capsule" -> {
                        // 从胶囊创作面板打开作图面板
                        val imagePickerListener = SelectionValidator { imagePickItems ->
                            openGenPanelFromImages(parameters, imagePickItems)
                        }
                        // The picker is opened with a synchronous send. The selected images go to
                        // openGenPanelFromImages, and result is true as soon as the picker message
                        // is sent, whatever the user picks.
                        MessageBus.getInstance().sendMessageSync(MessageDef.MSG_OPEN_AI_PIC_IMAGE_PICKER, 0, 0, imagePickerListener)
                        result = true
                    }
                    "muse_capsule" -> {
                        // 从胶囊默认创作面板打开主进程缪斯
                        MessageBus.getInstance().sendMessage(MessageDef.MSG_AI_STUDIO_HOME_WINDOW_OPEN, 0, 0, ASHomeOpenParams().apply {
                            // Opens the home window in mode 0 with a layout that hides banner and
                            // title, shows footer and floating view, and holds the single display
                            // id 0. The same parameter fields are passed as in the create branch,
                            // plus autoClose.
                            mode = 0
                            trackingInfo = HomeLayoutState().apply {
                                showBanner = false
                                showTitle = false
                                showFooter = true
                                showFloating = true
                                displayIds = arrayListOf(0)
                                titleLayer = TitleLayerType.QuarkChat
                            }
                            templateId = parameters["enter_from"]
                            actionType = action
                            this.actionData = actionData
                            extraParams = parameters
                            autoClose = true
                        })
                        result = true
                    }
                    else -> {
                        // result stays false here, so next_deeplink is not followed for an unknown
                        // module.
                        Log.e("ASDeepLinkParser", "Unknown module: $module")
                    }
                }
                // This is reached only by branches that fall through with result true. Branches
                // that return early never chain the next link.
                if (result && !nextDeeplink.isNullOrEmpty()) {
                    ThreadManager.post(2) {
                        openUrl(nextDeeplink)
                    }
                }
            } catch (e: Exception) {
                // Any exception not caught inside a branch, for example one thrown by a
                // controller, turns the whole call into false.
                Log.e("ASDeepLinkParser", "Error handling link '$module': ${e.message}", e)
                result = false
            }

            parameters.toString()

            return result
        }

        /**
         * 处理 editor 模块深链
         * @return 始终返回 true
         */
        private fun handleEditor(
            action: String?,
            actionData: String?,
            parameters: Map<String, String>
        ): Boolean {
            // The raw mode value is handed to every callback constructor below, whichever path is
            // taken.
            val editorMode = parameters["mode"]

            // edit_from wins unless it is null or empty. For example, edit_from="" with
            // enter_from="history" gives "history".
            val enterFrom = parameters["edit_from"].takeIf { !it.isNullOrEmpty() } ?: parameters["enter_from"]
            val fileId = parameters["fid"] ?: ""
            val imageUrl = parameters["img"] ?: ""

            // need_cookie defaults to "false" and is turned into a boolean only where a result is
            // built.
            val needCookie = parameters["need_cookie"] ?: "false"
            val cloudDriveFid = parameters["clouddrive_fid"] ?: ""
            val previewImg = parameters["preview_img"] ?: ""
            var prompt: String = ""

            // 解析属性
            if ("auto_prompt_edit" == action && actionData != null) {
                try {
                    prompt = JSONObject(actionData).optString("prompt", "")
                } catch (e: JSONException) {
                    Log.e("ASDeepLinkParser", "Failed to parse actionData JSON", e)
                }
                val pickImageCallback = DeepLinkClickListener(editorMode)
                val imagePickerOptions = ImagePickerOptions(!SearchAiEntryHelper.isMellaZoReferCloudDriveEnabled(), 1) { imagePickItems ->
                    uploadPickedImage(pickImageCallback, enterFrom, prompt, imagePickItems)
                }
                MessageBus.getInstance().sendMessageSync(MessageDef.MSG_OPEN_AI_PIC_IMAGE_PICKER, 0, 0, imagePickerOptions)
                return true
            }

            // 编辑器业务逻辑：自动获取图片并打开
            if ("history" == enterFrom) {
                // Paths are tried in order: history, then a non-empty img, then preview-only, then
                // the picker. The history result carries fid as its first field with need-cookie
                // forced to false.
                val pickImageCallback = BackupSubCardListener(editorMode)
                pickImageCallback.deliver(
                    DeepLinkResult(
                        fileId,
                        enterFrom,
                        false,
                        cloudDriveFid,
                        previewImg
                    )
                )
            } else if (imageUrl.isNotEmpty()) {
                // 给子卡片数据结构 DeepLinkResult 实例赋值
                val pickImageCallback = BookShelfFeedLoadCallback(editorMode)
                // Reached for any non-empty img whenever enter_from is not "history". Here
                // need_cookie is taken from the parameter.
                pickImageCallback.deliver(
                    DeepLinkResult(
                        imageUrl,
                        enterFrom,
                        needCookie.toBoolean(),
                        cloudDriveFid,
                        previewImg
                    )
                )
            } else if (imageUrl.isBlank() && previewImg.isNotBlank() && needCookie.toBoolean() && CmsConfig.getBoolean("cms_as_editor_preview_enable", true)) {
                // 给子卡片数据结构 DeepLinkResult 实例赋值
                val pickImageCallback = BookShelfFeedLoadCallback(editorMode)
                // Reached only when img is blank, preview_img is not blank, need_cookie is "true"
                // and the CMS switch cms_as_editor_preview_enable is on (default true). The fixed
                // string "faker_url" takes the first field. Example: img="", preview_img set,
                // need_cookie="true" lands here.
                pickImageCallback.deliver(
                    DeepLinkResult(
                        "faker_url",
                        enterFrom,
                        needCookie.toBoolean(),
                        cloudDriveFid,
                        previewImg
                    )
                )
            } else {
                // 唤起图库选择器
                val imagePickerCallback = DeepLinkClickListener(editorMode)
                // Used when no image source is given, so the user picks one from the gallery
                // instead.
                pickImageForEditor(enterFrom, imagePickerCallback)
            }
            parameters.toString()
            return true
        }

        /**
         * 触发图库选择
         */
        fun pickImageForEditor(originFrom: String?, callback: DeepLinkCallbackHolder<ImageSearchItem>) {
            // Opens the picker synchronously; the images the user picks go to openEditorWithImage,
            // which delivers the result to the given callback.
            val imagePickerOptions = ImagePickerOptions(!SearchAiEntryHelper.isMellaZoReferCloudDriveEnabled(), 1) { imagePickItems ->
                openEditorWithImage(callback, originFrom, imagePickItems)
            }
            MessageBus.getInstance().sendMessageSync(MessageDef.MSG_OPEN_AI_PIC_IMAGE_PICKER, 0, 0, imagePickerOptions)
        }

        /**
         * 将选中的图片交给回调处理
         */
        private fun openEditorWithImage(
            callback: DeepLinkCallbackHolder<ImageSearchItem>,
            originFrom: String?,
            images: List<ImagePickItem>?
        ): Boolean {
            // A null or empty selection returns true without delivering anything. Only the first
            // image is used.
            if (images == null || images.isEmpty()) return true
            val image = images.firstOrNull()
            if (image != null) {
                val imageUrl = image.url
                // Cookies are needed when the URL is not http or https. For example, a local file
                // path gives true.
                val needCookie = !URLUtil.isNetworkUrl(image.url)
                // 构建成统一构建
                val item = ImageSearchItem(
                    imageUrl,
                    needCookie,
                    0L,
                    null,
                    null
                )
                item.sceneTag = "ai_image"
                item.referFrom = "image_refer"
                item.fileFrom = image.fileFrom
                item.thumbnailUrl = image.thumbnailUrl

                item.imageType = 8

                // The fourth field gets the image's guestPreviewUrl, or "" when it is null, and
                // the fifth is always empty. need-cookie in the result is false; the item itself
                // carries the real flag.
                callback.deliver(
                    DeepLinkResult(
                        item,
                        originFrom,
                        false,
                        image.guestPreviewUrl ?: "",
                        ""
                    )
                )
            }
            return true
        }

        /**
         * 上传选中的图片到Editor页面
         */
        private fun uploadPickedImage(
            callback: DeepLinkClickListener,
            originFrom: String?,
            prompt: String?,
            images: List<ImagePickItem>?
        ): Boolean {
            // Builds the same item as openEditorWithImage, but hands it on through openWithPrompt.
            // The only caller always passes a non-null prompt, so the text "null" is never
            // produced.
            if (images == null || images.isEmpty()) return true
            val image = images.firstOrNull()
            if (image != null) {
                val imageUrl = image.url
                val needCookie = !URLUtil.isNetworkUrl(image.url)
                // 构建成统一构建
                val item = ImageSearchItem(
                    imageUrl,
                    needCookie,
                    0L,
                    null,
                    null
                )
                item.sceneTag = "ai_image"
                item.referFrom = "image_refer"
                item.fileFrom = image.fileFrom
                item.thumbnailUrl = image.thumbnailUrl

                item.imageType = 8

                callback.openWithPrompt(
                    item,
                    originFrom,
                    prompt.toString()
                )
            }
            return true
        }

        private fun openGenPanelFromImages(
            parameters: Map<String, String>,
            images: List<ImagePickItem>?
        ): Boolean {
            // Returns false for an empty selection and also after the panel message is sent, so
            // the result never signals success.
            if (images == null || images.isEmpty()) return false
            val image = images.firstOrNull()

            if (image != null) {
                val activity = MellaZoJumpData()
                // Gen type "0", show_keyboard 0 and size "origin" are fixed. The cloud-drive
                // thumbnail is copied only when fileFrom equals "cloud_alvania".
                activity.setGenType("0");

                activity.file_url = image.url
                activity.fileFrom = image.fileFrom
                if ("cloud_alvania" == activity.fileFrom) {
                    activity.clouddrive_thumbnail = image.thumbnailUrl
                }
                activity.image_width = image.width
                activity.image_height = image.height

                activity.show_keyboard = 0
                activity.size = "origin"
                activity.entry = parameters["enter_from"]

                activity.stat_info.put("enter_from", activity.entry)

                MessageBus.getInstance().sendMessage(MessageDef.MSG_AI_STUDIO_AI_GEN_PANEL_OPEN, 0, 0, activity)
            }
            return false
        }


        private fun openPublishUrl(params: JSONObject) {
            // The params JSON is URL-encoded twice with the one-argument encoder. For example, "{"
            // becomes "%7B" and then "%257B".
            val url = "http://www.deeplink.example?qk_module=publish&qk_biz=ai_studio&qk_params=" + URLEncoder.encode(URLEncoder.encode(params.toString()))
            openUrl(url)
        }

        /**
         * The router singleton is cast to the imported router type and handed the url as given,
         * null included.
         */
        private fun openUrl(url: String?) {
            (BizRouter.getInstance() as BizRouter).handle(url)
        }
    }

}
