/*
 * Gathers static helpers for the creation panel: queries answered through an ActionHandler, tab
 * and detail widget factories, Glide image loading, jumps into the create tab, and checks made
 * before generating. Each query hands the handler an action code and an empty HashMap, then reads
 * the answer the handler stored under SequentialIds.firstId. Jumps from non-chat entries create a
 * task, open the home window with its SpaceItem and, 400 ms later, run a main-thread coroutine on
 * that item; chat entries go to IO coroutines instead. Two pieces of state are shared: a GalbeTix
 * cache filled by putGalbeTix and read by getGalbeTix, and a loading-toast Runnable that
 * scheduleCacheRefresh posts and cancelCacheRefresh removes.
 */
package com.talvovex.wellevex2

import android.content.Context
import android.graphics.drawable.Animatable
import android.graphics.drawable.Drawable
import android.webkit.ValueCallback
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.brarelor.SimpleAsCanvasBridgeImpl
import com.brarelor.canvas.LNCanvasController
import com.talvovex.wellevex2.tab.WelleVex2AbsTabWidget
import com.talvovex.wellevex2.tab.WelleVex2BaseTabWidget
import com.talvovex.wellevex2.tab.common.WelleVex2PanelEditView
import com.talvovex.wellevex2.tab.common.func.WelleVex2FuncDetailBaseWidget
import com.talvovex.wellevex2.tab.common.func.WelleVexFuncItem
import com.talvovex.wellevex2.tab.common.template.cms.CmsTemplateProvider
import com.talvovex.wellevex2.tab.image.WelleVex2ImageFuncDetailWidget
import com.talvovex.wellevex2.tab.image.WelleVex2ImageTabWidget
import com.talvovex.wellevex2.tab.video.WelleVex2VideoFuncDetailWidget
import com.talvovex.wellevex2.tab.video.WelleVex2VideoTabWidget
import com.talvovex.home.ASHomeOpenParams
import com.talvovex.home.tab.create_v2.task.ASHomeCreateTaskManager
import com.talvovex.input.InputUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.bririlin.browser.R
import com.bririlin.kmp.base.utils.ValueCallback2
import com.bririlin.kmp_ai_studio.agent.RenderTemplateConfig
import com.bririlin.kmp_ai_studio.create.ASCreateCacheManager
import com.bririlin.kmp_ai_studio.create.CreateSceneChecker
import com.bririlin.kmp_ai_studio.home.net.ASHomeIdeaCacheManager
import com.bririlin.kmp_ai_studio.home.net.bean.ASHomeGalbeTixData
import com.bririlin.kmp_ai_studio.http.data.NodeWrapper
import com.bririlin.kmp_ai_studio.http.data.SpaceItem
import com.bririlin.kmp_ai_studio.image_editor_v2.draft.handle.DraftSession
import com.bririlin.kmp_ai_studio.task.AIStudioTaskController
import logging.Logger2
import com.bririlin.kmp_ai_studio.task.TaskType2
import com.bririlin.kmp_ai_studio.task.TemplateTaskEmitter
import com.alrivik.feature.account.AccountManager
import com.alrivik.feature.quamera.tools.func.UrlUtils
import com.alrivik.feature.clouddrive.CloudDriveCookieModel
import com.alrivik.feature.quarkai.QuarkAiAuthorizeHelper
import com.alrivik.feature.searchpage.aipicvideo.MellaZoVideoDisplayType
import com.alrivik.feature.webwindow.WebWindowParams
import com.alrivik.ui.toast.ToastManager
import com.ucweb.common.util.msg.MessageDef
import com.ucweb.common.util.network.NetworkUtil
import com.ucweb.common.util.network.URLUtil
import com.ucweb.common.util.thread.ThreadManager
import ai.agent.config.AgentRegistry
import ai.agent.config.OptionConfig
import app.mivovia.model.MivoViaModelRegistry
import app.lookup.ActionHandler
import app.lookup.MapLookup
import app.lookup.SequentialIds
import search.aipicvideo.MellaZoVideoItem
import chat.bridge.ImageSelectCallback
import cms.CmsConfig
import util.DimenUtil
import messaging.MessageBus
import attachment.ImageAttachment
import util.StringUtils2
import mellazo.MellaZoCmsHolder
import appcontext.AppContextHolder
import canvas.CanvasInterceptor
import com.bririlin.kmp_ai_studio.image_editor.context.EditorContext
import java.io.File
import java.util.Locale
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

object WelleVexHelper {

    /** The helper itself, for the Java callers that read it as a field. */
    @JvmField
    val instance: WelleVexHelper = this

    @JvmStatic
    val isRecoTemplateEnabled: Boolean
        get() {
            // Only a CMS value of exactly 1 enables this; 1 is also the fallback passed to getInt,
            // so the feature is on unless configured otherwise.
            return CmsConfig.getInt("as_create_panel_reco_template", 1) == 1
        }

    @JvmStatic
    val displayTypes: List<MellaZoVideoItem>
        get() {
            // A new list is built on every read. The third value of each item, "ai_image" or
            // "ai_video", is the same type string that createTabWidget and createFuncDetailWidget
            // switch on.
            return listOf(
                MellaZoVideoItem("AI\u751f\u56fe", MellaZoVideoDisplayType.IMAGE, "ai_image"),
                MellaZoVideoItem("AI\u89c6\u9891", MellaZoVideoDisplayType.VIDEO, "ai_video"),
            )
        }

    @JvmStatic
    fun indexOfDisplayType(types: List<MellaZoVideoItem>?, target: MellaZoVideoDisplayType): Int {
        // Returns -1 both for a null list and when no item has the target display type, matching
        // indexOfFirst's own not-found value.
        return types?.indexOfFirst { it.displayType == target } ?: -1
    }

    @JvmStatic
    fun isMellaZoSupported(url: String?): Boolean {
        // A null URL is rejected before UrlUtils is asked.
        return url != null && UrlUtils.isSupported(url)
    }

    @JvmStatic
    val isKbPreAnimEnabled: Boolean
        get() {
            // Same rule as isRecoTemplateEnabled: on unless the CMS value is something other than
            // 1.
            return CmsConfig.getInt("cms_ai_gen_kb_pre_anim", 1) == 1
        }

    /**
     * Sends action code 18 with no input and reads the result under SequentialIds.firstId as a
     * WelleVex2PanelLayer, passing null as the fallback; a null handler short-circuits to null.
     */
    @JvmStatic
    fun getPanelLayer(handler: ActionHandler?): WelleVex2PanelLayer? {
        if (handler == null) return null
        val outResult = HashMap<Any, Any>()
        handler.handleAction(18, null, outResult)
        return MapLookup.getTypedValue(outResult, SequentialIds.firstId, WelleVex2PanelLayer::class.java, null)
    }

    /**
     * Same pattern as getPanelLayer with action code 24, read as a WelleVex2BaseTabWidget.
     */
    @JvmStatic
    fun getBaseTabWidget(handler: ActionHandler?): WelleVex2BaseTabWidget? {
        if (handler == null) return null
        val outResult = HashMap<Any, Any>()
        handler.handleAction(24, null, outResult)
        return MapLookup.getTypedValue(outResult, SequentialIds.firstId, WelleVex2BaseTabWidget::class.java, null)
    }

    /**
     * Same pattern with action code 6, read as a WelleVex2PanelEditView.
     */
    @JvmStatic
    fun getPanelEditView(handler: ActionHandler?): WelleVex2PanelEditView? {
        if (handler == null) return null
        val outResult = HashMap<Any, Any>()
        handler.handleAction(6, null, outResult)
        return MapLookup.getTypedValue(outResult, SequentialIds.firstId, WelleVex2PanelEditView::class.java, null)
    }

    @JvmStatic
    fun isVoiceInputShown(handler: ActionHandler?): Boolean {
        if (handler == null) return false
        val outResult = HashMap<Any, Any>()
        handler.handleAction(13, null, outResult)
        // Only a stored Boolean true counts; a missing entry or any other value reads as false.
        return outResult[SequentialIds.firstId] == true
    }

    /**
     * Same pattern with action code 7, read as the PanelOpenParams of the open sub panel.
     */
    @JvmStatic
    fun getSubPanel(handler: ActionHandler?): PanelOpenParams? {
        if (handler == null) return null
        val outResult = HashMap<Any, Any>()
        handler.handleAction(7, null, outResult)
        return MapLookup.getTypedValue(outResult, SequentialIds.firstId, PanelOpenParams::class.java, null)
    }

    @JvmStatic
    fun createFuncDetailWidget(context: Context, handler: ActionHandler?, type: String?): WelleVex2FuncDetailBaseWidget? {
        // Any type other than the two known strings, null included, gives no widget.
        return when (type) {
            "ai_image" -> WelleVex2ImageFuncDetailWidget(context, handler)
            "ai_video" -> WelleVex2VideoFuncDetailWidget(context, handler)
            else -> null
        }
    }

    @JvmStatic
    fun createTabWidget(context: Context, handler: ActionHandler?, type: String?): WelleVex2AbsTabWidget? {
        // Uses the same two type strings as createFuncDetailWidget; anything else gives null.
        return when (type) {
            "ai_image" -> WelleVex2ImageTabWidget(context, handler)
            "ai_video" -> WelleVex2VideoTabWidget(context, handler)
            else -> null
        }
    }

    @JvmStatic
    fun showVoiceAssistant(
        voiceInputView: WelleVex2BaseTabWidget,
        onResult: ImageSelectCallback?
    ) {
        // Places the voice panel's top in screen coordinates: the widget's bottom, minus 210 dp,
        // minus a padding. Example with 1 dp = 3 px: a widget at y 1800 with height 200 has bottom
        // 2000; with isVoiceShow false, top = 2000 - 630 - 72 = 1298.
        val location = IntArray(2)
        voiceInputView.getLocationOnScreen(location)
        val viewBottom = location[1] + voiceInputView.height

        val knifeShowing = voiceInputView.isVoiceShow
        // When the voice view is already showing, the padding shrinks from 24 dp to 10 dp, so the
        // panel sits lower.
        val bottomPadding = if (knifeShowing) DimenUtil.dpToPx(10f) else DimenUtil.dpToPx(24f)
        val top = viewBottom - DimenUtil.dpToPx(210f) - bottomPadding

        val params = HashMap<String, Any>()
        // Every value is passed as a string, the computed y offset included.
        params["y_to_top"] = top.toString()
        params["is_switch_new_asr"] = "1"
        params["vad"] = "0"
        params["max_end_silence"] = "800"
        params["trigger_mode"] = "2"

        MessageBus.getInstance().post(MessageDef.MSG_CALL_AI_VOICE_ASSISTANT, 2, 0, params)

        // The callback travels in a second message, sent only when one is given.
        if (onResult != null) {
            val updateMap = HashMap<String, Any>()
            updateMap["callback"] = onResult
            MessageBus.getInstance().post(MessageDef.MSG_UPDATE_AI_VOICE_VIEW_STATE, 0, 0, updateMap)
        }
    }

    /**
     * Tries detailImageUrl first; if it is null or empty, or its load fails, falls back to
     * recommendImageUrl, with editConfigURL as that load's thumbnail. extraListener hears the
     * detail result directly and otherwise goes along with the fallback target.
     */
    @JvmStatic
    fun loadImageInto(
        imageView: ImageView,
        width: Int,
        height: Int,
        detailImageUrl: String?,
        recommendImageUrl: String?,
        editConfigURL: String? = null,
        extraListener: SimpleTarget<Drawable>? = null
    ) {
        // Fallback: recommend image with the edit config image as its thumbnail
        val loadRecommendImage = {
            val headers = LazyHeaders.Builder()
                .addHeader("Cookie", CloudDriveCookieModel.getInstance().getKuusCookie(0))
                .build()
            val priority = Priority.IMMEDIATE
            Glide.with(AppContextHolder.getContext())
                .load(if (URLUtil.isNetworkUrl(recommendImageUrl)) GlideUrl(recommendImageUrl, headers) else recommendImageUrl)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .override(width, height)
                .priority(priority)
                .thumbnail(
                    if (!editConfigURL.isNullOrEmpty()) {
                        // The thumbnail request shows the edit config image until the recommend
                        // image arrives; a network URL is wrapped in GlideUrl with the same cookie
                        // headers, anything else is passed as a plain string.
                        Glide.with(AppContextHolder.getContext())
                            .load(if (URLUtil.isNetworkUrl(editConfigURL)) GlideUrl(editConfigURL, headers) else editConfigURL)
                            .priority(priority)
                    } else {
                        // With no edit config URL the recommend image loads without a thumbnail.
                        null
                    }
                )
                .into(DrawableImageTarget(imageView, extraListener))
        }
        if (!detailImageUrl.isNullOrEmpty()) {
            // The detail load sends no cookie header and sets no disk cache strategy; AT_LEAST
            // downsampling keeps the decoded image at or above the override size, decoded in
            // RGB_565.
            Glide.with(AppContextHolder.getContext())
                .load(detailImageUrl)
                .override(width, height)
                .downsample(DownsampleStrategy.AT_LEAST)
                .format(DecodeFormat.PREFER_RGB_565)
                .priority(Priority.IMMEDIATE)
                .into(object : SimpleTarget<Drawable>() {
                    // Any failure of the detail image, not only a missing URL, triggers the
                    // fallback load.
                    override fun onLoadFailed(errorDrawable: Drawable?) {
                        loadRecommendImage.invoke()
                    }

                    override fun onResourceReady(
                        resource: Drawable,
                        transition: Transition<in Drawable>?
                    ) {
                        imageView.setImageDrawable(resource)
                        // An animated drawable is started here so it plays instead of staying on
                        // one frame.
                        if (resource is Animatable) {
                            resource.start()
                        }
                        // The extra listener hears about the drawable only after the view already
                        // shows it.
                        extraListener?.onResourceReady(resource, transition)
                    }
                })
        } else {
            // A null or empty detail URL skips straight to the recommend image.
            loadRecommendImage.invoke()
        }

    }

    /**
     * Loads the local file path from the CMS big-file data, with the bundled static background as
     * a thumbnail request; the empty onLoadFailed leaves the view as it was.
     */
    @JvmStatic
    fun loadGeneratingBackground(imageView: ImageView?) {
        Glide.with(AppContextHolder.getContext())
            .load(MellaZoCmsHolder.instance.getBigFileCmsData()?.localPath)
            .thumbnail(
                Glide.with(AppContextHolder.getContext())
                .load(R.drawable.as_create_generating_bg_static))
            .priority(Priority.IMMEDIATE)
            .into(object : SimpleTarget<Drawable>() {
                override fun onLoadFailed(errorDrawable: Drawable?) {
                }

                override fun onResourceReady(
                    resource: Drawable,
                    transition: Transition<in Drawable>?
                ) {
                    // imageView may be null; the load still runs and its result is then dropped.
                    imageView?.setImageDrawable(resource)
                    if (resource is Animatable) {
                        resource.start()
                    }
                }
            })
    }

    /**
     * Opens the home window in mode 1 with an insert_new action carrying the space item, starts
     * the task observer for that item, then hands the item to a main-thread coroutine after 400
     * ms. A null space item does nothing at all.
     */
    @JvmStatic
    fun jumpCreateTabGenerate(spaceItem: SpaceItem?, templateId: String?) {
        if (spaceItem == null) return

        val params = ASHomeOpenParams().apply {
            mode = 1
            this.templateId = templateId
            actionType = "insert_new"
            actionData = spaceItem
        }
        MessageBus.getInstance().send(MessageDef.MSG_AI_STUDIO_HOME_WINDOW_OPEN, 0, 0, params)
        ASHomeCreateTaskManager.startTaskObserver(spaceItem)

        // Two fresh scopes are made on each call: the delay runs on IO and the follow-up on Main;
        // neither scope is stored.
        val mainScope = CoroutineScope(Dispatchers.Main)
        CoroutineScope(Dispatchers.IO).launch {
            delay(400)

            mainScope.launch {
                // The coroutine object is built with the space item and invoked with the main
                // scope as its receiver.
                WelleVexHelperJumpCreateTabGenerateCoroutine(spaceItem)(this)
            }
        }
    }

    @JvmStatic
    fun jumpCreateLocalRender(
        spaceName: String,
        params: MutableMap<String, Any?>?,
        config: NodeWrapper,
        templateId: String?,
        supportAlbum: Boolean
    ) {
        // Runs only for local image edit scenes, and only when params is non-null.
        if (!CreateSceneChecker.isLocalImageEditScene(spaceName)) return

        if (params != null) {
            val jobId = UUID.randomUUID().toString()
            // Model names in params are resolved in place before anything reads them.
            MellaZoJumpConverter.resolveModelNames(spaceName, params)

            // Missing or mistyped entries become empty strings or 0 here;
            // startEditorTemplateGenTask later casts the same entries strictly and throws on them.
            val materialUrl = params["material_url"] as? String ?: ""
            val materialId = params["material_id"] as? String ?: ""
            val imageWidth = params["image_width"] as? Int ?: 0
            val imageHeight = params["image_height"] as? Int ?: 0

            val renderTemplateConfig = RenderTemplateConfig(
                jobId,
                materialUrl,
                materialId,
                imageWidth,
                imageHeight,
                supportAlbum = true,
                nodeWrapper = config
            )

            // Null values are dropped because the chat map holds non-null values; the render
            // config travels along under render_template_config.
            val chatParams = buildMap<String, Any> {
                for ((key, value) in params) {
                    if (value != null) put(key, value)
                }
                put("render_template_config", renderTemplateConfig)
            }
            // Chat entries render on an IO coroutine. Other entries start an editor template task
            // and open the create tab with its space item; if no task started, the null space item
            // makes that jump do nothing.
            AsyncGate.checkIsFromChatEnter { isFromChat ->
                if (isFromChat) {
                    CoroutineScope(Dispatchers.IO).launch {
                        runLocalRenderJump(spaceName, chatParams)
                    }
                } else {
                    val emitter = startEditorTemplateGenTask(
                        jobId,
                        TaskType2.Running,
                        params,
                        config,
                        supportAlbum
                    )
                    jumpCreateTabGenerate(emitter?.spaceItem, templateId)
                }
            }
        }
    }

    /**
     * Casts the four material entries strictly, so a missing or mistyped entry throws, and the
     * exception is logged and rethrown to the caller. Returns null without starting anything when
     * there is no current editor draft session.
     */
    private fun startEditorTemplateGenTask(
        taskId: String,
        taskType: TaskType2,
        params: Map<String, Any?>,
        nodeWrapper: NodeWrapper,
        supportAlbum: Boolean
    ): TemplateTaskEmitter? {
        Logger2.log("EditorTemplateGenTask", "\ud83d\ude80 Task started - taskId: $taskId, taskType: $taskType")
        try {
            val materialUrl = params["material_url"] as String
            val materialId = params["material_id"] as String
            val imageWidth = params["image_width"] as Int
            val imageHeight = params["image_height"] as Int
            Logger2.log(
                "EditorTemplateGenTask",
                "\u2705 Parameters extracted - materialUrl: $materialUrl, materialId: $materialId, imageSize: ${imageWidth}x$imageHeight"
            )
            // Without a draft session no canvas bridge or emitter is made and the caller gets
            // null.
            val draft = EditorContext.current()?.draftSession() ?: return null
            val canvasController = LNCanvasController()
            val canvasBridge = SimpleAsCanvasBridgeImpl(draft, canvasController)
            Logger2.log(
                "EditorTemplateGenTask",
                "\ud83d\udd27 Dependencies - draft: " + DraftSession::class.java.simpleName +
                    ", canvasBridge: " + SimpleAsCanvasBridgeImpl::class.java.simpleName
            )
            Logger2.log(
                "EditorTemplateGenTask",
                "\ud83c\udfa8 Template node - key: " + nodeWrapper.key + ", displayName: " + nodeWrapper.displayName
            )
            Logger2.log("EditorTemplateGenTask", "\u2699\ufe0f Creating TemplateTaskEmitter...")
            val emitter = TemplateTaskEmitter(
                taskId,
                materialUrl,
                materialId,
                imageWidth,
                imageHeight,
                null,
                supportAlbum,
                null,
                nodeWrapper,
                draft,
                canvasBridge
            ) { tag, url, continuation ->
                Logger2.log(tag, "\ud83d\udce5 Image download started - url: $url")
                // Each image download the emitter asks for is served on its own IO coroutine,
                // which is given the tag, url and continuation.
                CoroutineScope(Dispatchers.IO).launch {
                    WelleVexHelperStartEditorTemplateGenTaskEmitterCoroutine(url, tag, continuation)(this)
                }
            }
            Logger2.log("EditorTemplateGenTask", "\ud83c\udfaf Starting TemplateTaskEmitter...")
            emitter.start()
            Logger2.log("EditorTemplateGenTask", "\ud83d\udc41\ufe0f Setting up task state observer...")
            TaskStateObserver.observeTaskState(taskId, "EditorTemplateGenTask")
            Logger2.log("EditorTemplateGenTask", "\ud83c\udf89 Task initialization completed - taskId: $taskId")
            return emitter
        } catch (e: Exception) {
            Logger2.error("EditorTemplateGenTask", "\ud83d\udca5 Task failed - taskId: $taskId, error: ${e.message}", e)
            // jumpCreateLocalRender does not catch this, so the failure propagates out of its
            // callback.
            throw e
        }
    }

    /**
     * Same query pattern with action code 23, read as the current MellaZoVideoItem.
     */
    @JvmStatic
    fun getDisplayItem(handler: ActionHandler?): MellaZoVideoItem? {
        if (handler == null) return null

        val outResult = HashMap<Any, Any>()
        handler.handleAction(23, null, outResult)
        return MapLookup.getTypedValue(outResult, SequentialIds.firstId, MellaZoVideoItem::class.java, null)
    }

    /**
     * The label of the panel's current tab (e.g. "ai_image"), the name the stats give a tab; null
     * when the handler has no tab to report.
     */
    @JvmStatic
    fun getTabName(handler: ActionHandler?): String? {
        return getDisplayItem(handler)?.label
    }

    @JvmStatic
    fun mapTypeToGenAction(type: String?): String {
        // Text and picture to video map to gen_video, text and picture to picture map to gen_pic;
        // any other value, null included, is gen_effect. Example: PIC_TO_VIDEO gives gen_video.
        return when (type) {
            "TEXT_TO_VIDEO" -> "gen_video"
            "PIC_TO_VIDEO" -> "gen_video"
            "TEXT_TO_PIC" -> "gen_pic"
            "PIC_TO_PIC" -> "gen_pic"
            else -> "gen_effect"
        }
    }

    /**
     * Acts only for non-null params in one of the listed scenes; any other scene does nothing.
     * Chat entries run on an IO coroutine, others create a task and open the create tab with its
     * space item.
     */
    @JvmStatic
    fun jumpCreateTabGenerate(spaceName: String?, params: MutableMap<String, Any?>?, templateId: String?) {
        if (params != null) {
            // The job id is drawn before the scene check but used only as the id of a created
            // task.
            val jobId = UUID.randomUUID().toString()
            if (CreateSceneChecker.isAiImageScene(spaceName) ||
                CreateSceneChecker.isMivoViaScene(spaceName) ||
                CreateSceneChecker.isEditorScene(spaceName) ||
                CreateSceneChecker.isLocalImageEditScene(spaceName) ||
                spaceName == "editor_generate"
            ) {
                // Resolution happens before the copy below, so the chat map and the created task
                // both see the resolved names.
                MellaZoJumpConverter.resolveModelNames(spaceName, params)
                // Only AI image scenes are Image tasks. Video, editor and "editor_generate"
                // are Video tasks.
                val taskType = if (CreateSceneChecker.isAiImageScene(spaceName)) {
                    TaskType2.Image
                } else {
                    TaskType2.Video
                }
                // Drops null values, giving the non-null map the chat path needs.
                val chatParams = buildMap<String, Any> {
                    for ((key, value) in params) {
                        if (value != null) put(key, value)
                    }
                }
                AsyncGate.checkIsFromChatEnter { isFromChat ->
                    if (isFromChat) {
                        CoroutineScope(Dispatchers.IO).launch {
                            runTabGenerateJump(spaceName, chatParams)
                        }
                    } else {
                        val task = AIStudioTaskController.createTask(jobId, taskType, params)
                        jumpCreateTabGenerate(task.spaceItem, templateId)
                    }
                }
            }
        }
    }

    @JvmOverloads
    fun startGenerate(
        aiParams: Map<String, Any>,
        url: String?,
        enterId: String?,
        valueCallback: ValueCallback2<Boolean>?,
        handler: ActionHandler? = null
    ) {
        // With no connection the user is told and the callback gets false before any attachment is
        // read.
        if (!NetworkUtil.isNetworkConnected()) {
            ToastManager.getInstance().showToast("网络异常，请检查后重试", 0)
            valueCallback?.onReceiveValue(false)
            return
        }

        // 检查文件类型是否支持
        val list = ArrayList<ImageAttachment>()

        // custom_files may be an Array or a List; an array is turned into a list, a list is
        // copied, and any other type leaves customFiles null.
        val arr = aiParams["custom_files"] as? Array<*>
        val customFiles = arr?.toList() ?: (aiParams["custom_files"] as? List<*>)?.toMutableList()

        // Strings count as paths, maps give their localPath when it is not blank, ImageAttachments
        // pass through; any other item is skipped.
        customFiles?.forEach { item ->
            when (item) {
                is String -> list.add(ImageAttachment(item))
                is Map<*, *> -> {
                    val path = item["localPath"] as? String
                    if (!path.isNullOrBlank()) list.add(ImageAttachment(path))
                }
                is ImageAttachment -> list.add(item)
            }
        }

        // Only the first attachment's format is checked; an empty list skips the check.
        val firstAttachment = list.firstOrNull()
        if (firstAttachment != null) {
            val firstPath = firstAttachment.path
            if (isUnsupportedFormat(firstPath)) {
                valueCallback?.onReceiveValue(false)
                ToastManager.getInstance().showToast("图片类型不支持，请重新选择", 0)
                return
            }
        }

        val isLoginSuccess = AccountManager.getInstance().isLoggedIn

        if (!isLoginSuccess && isNeedBypassLogin()) {
            valueCallback?.onReceiveValue(true)
            return
        }

        val isKeyboardShowing = InputUtils.isKeyboardShowing()
        var hasShowedSystemLoginAnimator = false
        // When login is still needed and the keyboard is up, action 15 is sent with two flags; the
        // flag set below lets a failed login send action 15 again with fifthId true.
        if (!isLoginSuccess && isKeyboardShowing) {
            val extras1 = HashMap<Any, Any>()
            extras1[SequentialIds.fifthId] = false
            extras1[SequentialIds.seventhId] = true
            handler?.handleAction(15, extras1, null)
            hasShowedSystemLoginAnimator = true
        }

        // Only an explicit true counts as logged in; false or null take the failure branch.
        QuarkAiAuthorizeHelper.ensureLoggedIn { isLogin ->
            if (isLogin == true) {
                executeAfterLoginSuccess(
                    aiParams,
                    url,
                    enterId,
                    valueCallback,
                    handler
                )
            } else {
                if (hasShowedSystemLoginAnimator) {
                    val task = Runnable {
                        val extras = HashMap<Any, Any>()
                        extras[SequentialIds.fifthId] = true
                        handler?.handleAction(15, extras, null)
                    }
                    // The follow-up action is posted 10 ms later, and the callback gets false
                    // without waiting for it.
                    ThreadManager.postDelayed(2, task, 10L)
                }
                valueCallback?.onReceiveValue(false)
            }
        }

    }

    // Suffixes listed in the CMS config are rejected; missing or unreachable paths too
    private fun isUnsupportedFormat(path: String?): Boolean {
        if (path.isNullOrBlank()) {
            return true
        }
        val file = File(path)
        // A path passes this step if it is an existing regular file or a network URL; a network
        // URL is then checked only by its suffix.
        if (!(file.exists() && file.isFile || URLUtil.isNetworkUrl(path))) {
            return true
        }
        val suffixes = CmsConfig.getParam("cms_as_gen_chat_support_file", ".gif;.giff")
        // The CMS list is split on semicolons and each suffix is compared with the lower-cased
        // path. Example: with the default list, /a/B.GIF becomes /a/b.gif, ends with .gif, and is
        // rejected.
        val matches = suffixes.split(";").map { path.lowercase(Locale.ROOT).endsWith(it) }
        return matches.any { it }
    }

    private fun isNeedBypassLogin(): Boolean {
        return false
    }

    private fun executeAfterLoginSuccess(
        aiParams: Map<String, Any>,
        url: String?,
        enterId: String?,
        valueCallback: ValueCallback2<Boolean>?,
        handler: ActionHandler?
    ) {
        // Video entries or video URLs get their true answer from a coroutine on the main
        // dispatcher, so it arrives after this call returns; every other case answers inside the
        // call.
        if (enterId == "PLAYFUL_VIDEO" ||
            enterId == "TEXT_TO_VIDEO" ||
            enterId == "PIC_TO_VIDEO" ||
            StringUtils2.isVideoUrl(url)
        ) {
            CoroutineScope(Dispatchers.Main).launch {
                valueCallback?.onReceiveValue(true)
            }
        } else {
            valueCallback?.onReceiveValue(true)
        }
    }

    /**
     * Removes a loading toast that is still pending and dismisses the current toast, so a toast
     * already on screen also goes away.
     */
    fun cancelCacheRefresh() {
        ThreadManager.removeRunnable(cacheRefreshTask)
        ToastManager.getInstance().dismiss()
    }

    @JvmStatic
    fun hasStyleControl(model: String?): Boolean {
        // midjourney always has style control; other models have it only when their option config
        // lists seek bar values, and a null or empty list means none.
        if (model == "midjourney") {
            return true
        }
        val options = OptionConfig.FACTORY.create(AgentRegistry.findAgent(model)).seekBarValues
        return options != null && !options.isEmpty()
    }

    /**
     * A null id returns null without reading the cache; an unknown id also gives null.
     */
    fun getGalbeTix(id: String?): ASHomeGalbeTixData? {
        if (id == null) {
            return null
        }
        return galbeTixCache[id]
    }

    /**
     * Removing before posting restarts the 1500 ms countdown, so a burst of calls shows a single
     * toast 1.5 s after the last one.
     */
    fun scheduleCacheRefresh() {
        ThreadManager.removeRunnable(cacheRefreshTask)
        ThreadManager.postDelayed(2, cacheRefreshTask, 1500L)
    }

    /**
     * Builds a model item, a scale item with a fixed label for origin and the raw size otherwise,
     * and a style control item when hasStyleControl allows it, then trims the list. Example: with
     * style control there are 3 items, so limitFuncItems keeps the first 2 and marks the second as
     * selected.
     */
    @JvmStatic
    fun buildModelFuncs(modelName: String?, picSize: String?, supportsAlbum: Boolean): List<WelleVexFuncItem> {
        val funcList = mutableListOf<WelleVexFuncItem>()
        val pic_model = AgentRegistry.findAgent(modelName)
        val modelValue = pic_model?.name ?: ""
        funcList.add(WelleVexFuncItem("aiModel", modelValue, modelName))
        val sizeValue = if (picSize == "origin") "\u539f\u6bd4\u4f8b" else picSize
        funcList.add(WelleVexFuncItem("mellaZoScale", sizeValue, picSize))
        if (hasStyleControl(modelName)) {
            funcList.add(WelleVexFuncItem("visualControl", "美学控制", ""))
        }
        return limitFuncItems(funcList)
    }

    @JvmStatic
    fun buildVideoFuncs(modelName: String?, resolution: String?, picValue: String?, scaleId: String, polishId: String, bgmId: String, supportsAlbum: Boolean): List<WelleVexFuncItem> {
        val funcList = mutableListOf<WelleVexFuncItem>()
        val model = MivoViaModelRegistry.findModel(modelName)
        // An unknown model name shows wan25's name instead; since model is then null, no option
        // items follow.
        val modelValue = model?.name ?: MivoViaModelRegistry.findModel("wan25")?.name
        funcList.add(WelleVexFuncItem("aiModel", modelValue, modelName))
        model?.optionList?.forEach { option ->
            var name: String? = ""
            var value = ""
            // Only resolution and size options get a label and item key; any other option still
            // adds an item with an empty key, an empty name and a null value.
            when (option.key) {
                "resolution" -> {
                    // Shows the sub option matching the given resolution, or else the one matching
                    // the option's default value.
                    name = option.subOptions?.firstOrNull { it.value == resolution }?.name
                        ?: option.subOptions?.firstOrNull { it.value == option.defaultValue }?.name
                    value = "videoResolution"
                }
                "size" -> {
                    // An empty scaleId falls back to the option's default value, or an empty
                    // string when there is none.
                    val v = if (scaleId.isEmpty()) option.defaultValue ?: "" else scaleId
                    name = if (v == "origin") "\u539f\u6bd4\u4f8b" else v
                    value = "mellaZoScale"
                }
            }
            val modelValueForThisOption = when (option.key) {
                "resolution" -> resolution
                "size" -> scaleId
                else -> null
            }
            val item = WelleVexFuncItem(value, name, modelValueForThisOption)
            // Hidden options are disabled, so limitFuncItems drops them.
            item.isEnabled = !option.hidden
            funcList.add(item)
        }
        return limitFuncItems(funcList)
    }

    @JvmStatic
    private fun limitFuncItems(list: List<WelleVexFuncItem>): List<WelleVexFuncItem> {
        // length counts every item, disabled ones included, so the limit and the selected marker
        // follow the input size, not the enabled count.
        val length = list.size
        val enabledList = list.filter { it.isEnabled }
        var limitList = enabledList.toMutableList()
        // With more than two input items, only the first two enabled items remain. Example: 4
        // items with one disabled keep the first two of the 3 enabled ones; with exactly two
        // items, all enabled ones are kept.
        if (length > 2) {
            limitList = limitList.subList(0, minOf(2, limitList.size))
        }
        limitList.forEachIndexed { idx, item ->
            item.isSelected = length > 2 && idx == 1
            item.icon = if (item.isSelected) {
                R.drawable.as_ai_gen_func_setting_more
            } else {
                R.drawable.as_ai_gen_func_expand_down
            }
        }
        return limitList
    }

    @JvmStatic
    fun isWanModel(model: String?): Boolean {
        // Three fixed names count directly; any other model counts when its option config reports
        // a non-empty resolution.
        if (model in listOf("wan22", "wan25", "wan22_flash")) {
            return true
        }
        val auxModel = OptionConfig.FACTORY.create(MivoViaModelRegistry.findModel(model))
        val resolution = auxModel.resolution
        if (resolution == null || resolution.length <= 0) {
            return false
        } else {
            return true
        }
    }

    @JvmStatic
    fun isTemplateToTextPic(): Boolean {
        // Same CMS rule as the other switches: on unless the value is something other than 1.
        return CmsConfig.getInt("as_detail_pic_template_to_text_pic", 1) == 1
    }

    fun putGalbeTix(id: String?, template: ASHomeGalbeTixData?) {
        // A null id or null template is ignored, so the cache never holds nulls; a repeated id
        // replaces the earlier template.
        if (id != null && template != null) {
            galbeTixCache[id] = template
        }
    }

    /**
     * Calls back once for each attached child that has an adapter position and overlaps the list
     * horizontally by more than 10 dp. Example: list width 1000, padding 30 px: a child at left
     * 975 is skipped since 975 is not below 970; a 300 px wide child at left -260 passes since
     * -260 > -270.
     */
    fun reportVisibleItems(recyclerView: RecyclerView?, callback: ValueCallback<Int>?) {
        if (recyclerView == null) {
            return
        }

        val layoutManager = recyclerView.layoutManager ?: return
        val childCount = layoutManager.childCount

        for (i in 0 until childCount) {
            val child = layoutManager.getChildAt(i) ?: continue
            val adapterPosition = recyclerView.getChildAdapterPosition(child)

            // Children being removed or not yet bound have no adapter position and are skipped.
            if (adapterPosition == RecyclerView.NO_POSITION) {
                continue
            }

            val padding = DimenUtil.dpToPx(10f)

            // An unmeasured list or child, or a child that is not shown, is never reported.
            if (recyclerView.measuredWidth > 0 && child.isShown &&
                child.measuredWidth > 0 &&
                child.left > -child.measuredWidth + padding &&
                child.left < recyclerView.measuredWidth - padding
            ) {
                callback?.onReceiveValue(adapterPosition)
            }
        }
    }

    /**
     * scheduleCacheRefresh posts this one shared Runnable and cancelCacheRefresh removes it;
     * removal works because both name the same instance.
     */
    private val cacheRefreshTask: Runnable = Runnable {
        ToastManager.getInstance().showLoadingToast("加载中", -1)
    }

    /**
     * Entries are only added or replaced, through putGalbeTix; LinkedHashMap keeps them in
     * insertion order.
     */
    private val galbeTixCache = LinkedHashMap<String, ASHomeGalbeTixData>()

    @JvmStatic
    fun preloadOnStartup() {
        // The CMS delay defaults to 1000 ms; a value of zero or less starts the preload at once.
        val prepareTime = CmsConfig.getLong(
            "cms_as_create_tab_cache_prepare_delay",
            1000L
        )

        CoroutineScope(Dispatchers.IO).launch {
            if (prepareTime > 0) {
                delay(prepareTime)
            }
            // The template lists and the two registries are read on an IO thread and their results
            // are not kept; the two cache preparations then start.
            CmsTemplateProvider.getPicInstance().templates
            CmsTemplateProvider.getVideoInstance().templates
            AgentRegistry.getAgents()
            MivoViaModelRegistry.getModels()
            ASCreateCacheManager.prepareCacheAsync()
            ASHomeIdeaCacheManager.prepareCacheAsync()
        }
    }

    /**
     * Sends LOAD_URL with pinned WebWindowParams whose tabId is the url. A positive delay posts
     * the send through ThreadManager; zero or a negative delay runs it right away on the calling
     * thread.
     */
    @JvmStatic
    fun openUrlDelayed(url: String, delayMillis: Long) {
        val task = Runnable {
            val webParams = WebWindowParams()
            webParams.tabId = url
            webParams.isPinned = true

            MessageBus.getInstance().send(MessageDef.LOAD_URL, 0, 0, webParams)
        }
        if (delayMillis > 0) {
            ThreadManager.postDelayed(2, task, delayMillis)
        } else {
            task.run()
        }
    }
}
