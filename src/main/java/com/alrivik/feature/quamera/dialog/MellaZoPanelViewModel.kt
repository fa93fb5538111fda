/*
 * Drives a panel dialog that builds AI-picture generation deeplinks from the user's current
 * choices of clarity, size, style (feature) and polish, and either opens them in a web window or
 * posts them as a regenerate event. Choices live in a lazily created currentTemplate, and each id
 * falls back to CMS defaults when unset. Actions enter through intentFlow, which a Main-thread
 * collector started in init consumes. UI data leaves through dataFlow, emitted on IO under a
 * mutex. Function-bar clicks open selection popups whose callbacks update the template and rebuild
 * the function list. Reference-file results collect in fileItems and are forwarded after a short
 * delay.
 */
package com.alrivik.feature.quamera.dialog

import android.net.Uri
import android.text.TextUtils
import android.view.View
import androidx.appcompat.widget.AppCompatEditText
import appcontext.AppContextHolder
import cmsconfig.CmsConfigHolder
import weakref.CollectionUtils
import com.bririlin.browser.R
import com.alrivik.feature.quamera.bean.MellaZoUrlQueryParams
import com.alrivik.feature.quamera.tools.MellaZoFeatureSwitch
import com.alrivik.feature.aipicvideo.MellaZoDialogStateSource
import com.alrivik.feature.aipicvideo.MivoViaDebugLogger
import com.alrivik.feature.quarkai.QuarkAiAuthorizeHelper
import com.alrivik.feature.searchpage.mellazo.MellaZoDefaults
import com.alrivik.feature.searchpage.mellazo.MellaZoFeatureCallback
import com.alrivik.feature.searchpage.mellazo.MellaZoFuncSelectPopup
import com.alrivik.feature.searchpage.mellazo.MellaZoReporter
import com.alrivik.feature.searchpage.mellazo.MellaZoStyleSelectPopup
import com.alrivik.feature.searchpage.mellazo.MivoViaPopup
import com.alrivik.feature.searchpage.mellazo.imagepicker.ImagePickItem
import com.alrivik.feature.searchpage.mellazo.polish.PolishManager
import com.alrivik.feature.searchpage.mellazo.promptselect.PromptPunctuation
import com.alrivik.feature.searchpage.mellazo.promptselect.PromptSelectHolder
import com.alrivik.feature.searchpage.mellazo.promptselect.QkEvoMellaZoPromptSelectView
import com.alrivik.feature.searchpage.aitool.QkEvoSearchAiConfig
import com.alrivik.feature.searchpage.cms.MellaZoFeatureData
import com.alrivik.feature.searchpage.cms.MellaZoFunListData
import com.alrivik.feature.searchpage.cms.MellaZoTemplateData
import com.alrivik.feature.searchpage.cms.AiToolCmsManager
import com.alrivik.feature.searchpage.cms.CmsConfig
import com.alrivik.feature.searchpage.cms.SearchAiToolCmsData
import com.alrivik.feature.webwindow.WebWindowParams
import com.alrivik.ui.resource.ResourceUtil
import com.alrivik.ui.toast.ToastManager
import com.ucweb.common.util.msg.MessageDef
import com.ucweb.common.util.network.URLUtil
import com.ucweb.common.util.thread.ThreadManager
import eventcenter.AiPicEventBus
import searchitem.SearchResultItem
import imageedit.AiImageEditLauncher
import aipicswitch.MellaZoOriginSwitch
import fv2.KeyValueStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import messagebus.MessageBus
import util.StringUtils2
import codec.UrlEncoder
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.resume

/**
 * regenerateMode decides where a finished deeplink goes: when true it is parsed back into query
 * params and posted as a regenerate event, otherwise the dialog is dismissed and the URL is loaded
 * 300 ms later. params seeds templateId, templateName and initialTemplate, and may be null.
 */
class MellaZoPanelViewModel(
    private val lifecycleView: MellaZoViewNew, params: MellaZoUrlQueryParams?, private val regenerateMode: Boolean
) : MellaZoDialogStateSource {
    /**
     * Kept as one Runnable instance so scheduleRefresh can remove a pending post before posting
     * again; repeated calls therefore open at most one style popup, 800 ms after the last call.
     */
    private val refreshTask = Runnable { showStylePopup() }
    /**
     * Starts at Idle; changeViewState emits into it from an IO coroutine.
     */
    private var viewStateFlow = MutableStateFlow<PanelViewState>(PanelViewState.Idle)
    /**
     * Lets only one updateData coroutine emit into dataFlow at a time, because each update runs in
     * its own coroutine.
     */
    private val dataMutex = Mutex()
    /**
     * Holds the user's current picks. While it is null, or a field in it is empty, the id getters
     * return the CMS default instead.
     */
    private var currentTemplate: MellaZoTemplateData? = null
    private var currentPopup: MivoViaPopup? = null
    /**
     * Read by getReportTemplateId and passed to the generate statistic; its templateId is reported
     * only in regenerate reporting.
     */
    private var lastTemplate: MellaZoTemplateData? = null
    /**
     * Copied from the URL params in init, with "" when absent; both generate paths add it to the
     * deeplink only when it is not blank.
     */
    private var templateId = "";
    private var templateName = "";

    /**
     * Holds up to five buffered actions with DROP_OLDEST, so emit never suspends; when the
     * collector falls behind, the oldest pending action is discarded.
     */
    private val intentFlow =
        MutableSharedFlow<MivoViaAction>(5, onBufferOverflow = BufferOverflow.DROP_OLDEST)
    /**
     * Same buffering as intentFlow; the dataFlow() override exposes it to the dialog as its UI
     * data stream.
     */
    private var dataFlow =
        MutableSharedFlow<MellaZoDialogData>(5, onBufferOverflow = BufferOverflow.DROP_OLDEST)
    /**
     * True only when the feature id is exactly "origin". Combined with the origin switch, it
     * forces the size to "origin" and makes the size popup click a no-op.
     */
    private var isOriginFeature = false

    /**
     * While true, clicks on image or video templates show a toast instead of generating;
     * onRefImageLoaded clears it as its last step.
     */
    private var refImageUploading = false
    /**
     * Reported with each generation, and selects "1" versus "0" and the template id used in the
     * statistics.
     */
    private var regenerate = false

    private var initialTemplate: MellaZoTemplateData? = null

    private var templateList = mutableListOf<MellaZoTemplateData>()
    private var listLoadingFlag = AtomicBoolean(false)
    private var templateInitFlag = AtomicBoolean(false)
    /**
     * Reference files: onSearchEvent appends to it and setFileItems replaces its contents. The
     * same list object is posted to the UI and handed to the image editor.
     */
    private var fileItems = mutableListOf<SearchResultItem>()

    private var intentJob: Job? = null

    /**
     * The ids are copied before the callbacks are registered, so a callback that fires early
     * already sees templateId and templateName.
     */
    init {
        this.templateId = params?.templateId ?: ""
        this.templateName = params?.templateName ?: ""
        // Text from the debug logger's error callback is treated as voice input and submitted as a
        // prompt, using the CMS-configured polish mode.
        MivoViaDebugLogger.setErrorCallback { text -> handleVoiceInput(this, text) }
        // Stays null when no params were given; otherwise it holds a copy carrying only the fields
        // copyTemplate transfers.
        initialTemplate = params?.let { copyTemplate(it.toTemplateData()) }
        PromptSelectHolder.setCallback(PromptSelectCallback(this))

        // Collection runs on the Main dispatcher, so IntentCollector handles every action on the
        // main thread even though sendIntent emits from IO.
        intentJob = CoroutineScope(Dispatchers.Main).launch {
            intentFlow.collect(IntentCollector(this@MellaZoPanelViewModel))
        }
    }

    /**
     * Only the most recently shown popup is tracked, so only that one is dismissed.
     */
    fun dismissPopup() {
        currentPopup?.dismiss()
    }

    fun setCurrentTemplate(currentTemplate: MellaZoTemplateData?) {
        this.currentTemplate = currentTemplate
    }

    fun setRegenerate(regenerate: Boolean) {
        this.regenerate = regenerate
    }

    fun setLastTemplate(lastTemplate: MellaZoTemplateData?) {
        this.lastTemplate = lastTemplate
    }

    fun refreshEditorText(editText: AppCompatEditText) {
        applyGenerateLabel(editText)
    }

    fun setClarityId(id: String?) {
        // Each of the four id setters creates an empty template on first use, so ids can be set in
        // any order before a template is chosen.
        if (currentTemplate == null) {
            currentTemplate = MellaZoTemplateData()
        }
        currentTemplate!!.clarityId = id
    }

    fun setPolishId(id: String?) {
        if (currentTemplate == null) {
            currentTemplate = MellaZoTemplateData()
        }
        currentTemplate!!.polishId = id
    }

    fun setSizeId(id: String?) {
        if (currentTemplate == null) {
            currentTemplate = MellaZoTemplateData()
        }
        currentTemplate!!.sizeId = id
    }

    fun setFeatureId(id: String?) {
        if (currentTemplate == null) {
            currentTemplate = MellaZoTemplateData()
        }
        // Comparing the literal first treats a null id as not origin, without a null check.
        isOriginFeature = "origin" == id
        currentTemplate!!.featureId = id
    }

    /**
     * Rebuilds the function bar from the five current ids (or their defaults), broadcasts it on
     * the event bus, pushes it to dataFlow, then asks the search editor to refresh its function
     * state. For example, with the origin switch on and feature "origin", the size item is looked
     * up as "origin" whatever sizeId holds.
     */
    fun refreshFuncList() {
        val isVideoPic = MellaZoOriginSwitch.isOriginFeatureEnabled() && isOriginFeature
        val list = CmsConfig.getInstance().buildFuncList(
            CmsConfig.getInstance().getSizeFuncItem(if (isVideoPic) "origin" else this.sizeIdOrDefault),
            CmsConfig.getInstance().getPolishFuncItem(this.polishIdOrDefault),
            CmsConfig.getInstance().getClarityFuncItem(this.clarityIdOrDefault),
            CmsConfig.getInstance().getFeatureFuncItem(this.featureIdOrDefault),
            CmsConfig.getInstance().getFeatureExtFuncItem(this.featureIdOrDefault)
        )
        AiPicEventBus.post("ai_pic_panel_update_func_list", list)
        // The item-update event carries size, polish and feature ids in that order; clarity is not
        // part of it.
        AiPicEventBus.post(
            "ai_pic_update_func_item", listOf(
                if (isVideoPic) "origin" else this.sizeIdOrDefault,
                this.polishIdOrDefault, this.featureIdOrDefault
            )
        )
        val mellaZoFuncListData = MellaZoDialogData.FuncList(list)
        updateData(mellaZoFuncListData)
        val searchEditor = lifecycleView.searchEditor
        searchEditor?.updateMellaZoFuncState()
    }

    /**
     * Each extra-param entry is added with its value converted by toString and URL-encoded. An
     * empty URL or a null map returns the input unchanged.
     */
    private fun appendExtraParams(url: String): String {
        var url = url
        if (!TextUtils.isEmpty(url)) {
            val extraParams = PromptSelectHolder.getExtraParams()
            if (extraParams != null) {
                for ((key, value) in extraParams) {
                    url = URLUtil.addParam(url, key, UrlEncoder.encode(value.toString()), true)
                }
            }
        }
        return url
    }

    /**
     * Waits delayMs (100 ms by default) and then runs the action on an IO thread, not on the main
     * thread; callers rely on the lists having loaded within that delay.
     */
    private fun doAfterListsInit(action: () -> Unit, delayMs: Long = 100) {
        CoroutineScope(Dispatchers.IO).launch {
            delay(delayMs)
            action()
        }
    }

    /**
     * Returns the first non-null entry whose key equals toolKey and whose deeplink is non-empty
     * and a valid URL. A null or empty list, or no match, yields null, and both generate paths
     * then fail.
     */
    private fun findAiToolData(
        list: List<SearchAiToolCmsData.AiToolData?>?, toolKey: String?
    ): SearchAiToolCmsData.AiToolData? {
        if (list != null && list.isNotEmpty()) {
            for (data in list) {
                if (data != null) {
                    if (TextUtils.equals(
                            data.key, toolKey
                        ) && !TextUtils.isEmpty(data.deeplink) && URLUtil.isValidUrl(data.deeplink)
                    ) {
                        return data
                    }
                }
            }
        }
        return null
    }

    /**
     * Like the size and feature getters below, this returns the template's value only when it is
     * non-empty, otherwise the CMS default, so an empty string set by a popup also falls back.
     */
    private val clarityIdOrDefault: String
        get() {
            if (currentTemplate != null && StringUtils2.isNotEmpty(currentTemplate!!.clarityId)) {
                return currentTemplate!!.clarityId
            }
            return CmsConfig.getInstance().getDefaultClarityId()
        }

    private val sizeIdOrDefault: String
        get() {
            if (currentTemplate != null && StringUtils2.isNotEmpty(currentTemplate!!.sizeId)) {
                return currentTemplate!!.sizeId
            }
            return CmsConfig.getInstance().getDefaultSizeId()
        }

    private val featureIdOrDefault: String
        get() {
            if (currentTemplate != null && StringUtils2.isNotEmpty(currentTemplate!!.featureId)) {
                return currentTemplate!!.featureId
            }
            return CmsConfig.getInstance().getDefaultFeatureId()
        }

    /**
     * Returns "0" unless regenerate is true and lastTemplate has a templateId. For example, with
     * regenerate false the result is "0" even when lastTemplate is set.
     */
    private fun getReportTemplateId(regenerate: Boolean): String {
        var templateId = "0"
        if (regenerate && lastTemplate != null && lastTemplate!!.templateId != null) {
            templateId = lastTemplate!!.templateId
        }
        return templateId
    }

    private fun showStylePopup() {
        // With no styles configured, no popup is created and currentPopup keeps its previous
        // value.
        if (CollectionUtils.isEmpty(CmsConfig.getInstance().getFeatureList())) {
            return
        }
        val context = AppContextHolder.getContext()
        val popup = MellaZoStyleSelectPopup(context)
        // Stored so that dismissPopup and the dismiss listener set in onFuncItemClick reach this
        // popup.
        currentPopup = popup
        popup.setOnItemSelectListener(object : MellaZoFeatureCallback {
            // A selection sets the feature id, which also updates isOriginFeature, before the
            // function list is rebuilt, so the size item reflects the new style.
            override fun onSelect(data: MellaZoFeatureData, position: Int) {
                setFeatureId(data.id)
                refreshFuncList()
                MellaZoStatHelper.statStyleSelect(true, position, data.id, data.title)
            }
        })
        popup.setSelectedId(featureIdOrDefault)
        val recyclerView = lifecycleView.mFuncListRv
        // The popup is anchored to the function list; without that view nothing is shown, yet the
        // panel-show statistic below is still sent.
        if (recyclerView != null) {
            popup.show(recyclerView, lifecycleView.dialog)
        }
        MellaZoStatHelper.statStylePanelShow(true)
    }

    private fun applyGenerateLabel(editText: AppCompatEditText) {
        try {
            // The explicit comparison with true handles a nullable result. Any exception is
            // swallowed, so a failure leaves the text unchanged.
            if (PolishManager.isGenerateMode() == true) {
                editText.setText("生成")
            }
        } catch (ignore: Throwable) {
        }
    }

    private fun handleVoiceInput(model: MellaZoPanelViewModel, text: String?) {
        // Polish mode comes from CMS config with 0 when unset; submitGeneration reports voice
        // generation only for mode 2.
        val autoPolishMode = CmsConfigHolder.getIntValue("ai_pic_voice_panel_auto_polish", 0)
        model.submitGeneration(text, autoPolishMode)
    }

    private fun emitTemplateUpdate(info: MellaZoTemplateData) {
        // The 500 ms value travels with the action for IntentCollector to apply.
        sendIntent(MivoViaAction.SelectTemplate(info, 500L))
    }

    /**
     * Builds the generation deeplink from the current ids and the uploaded material and dispatches
     * it. It returns true only when every step completes. An empty prompt with no material shows a
     * toast and returns false. A missing AI tool, or any Exception while building, resets
     * PolishManager and returns false.
     */
    fun submitGeneration(finalPrompt: String?, polishMode: Int): Boolean {
        if (polishMode == 2) {
            MellaZoStatHelper.statVoiceGenerate(true, "ai_pic", finalPrompt)
        }

        lifecycleView.searchEditor?.searchExtra
        val callbackExtra = lifecycleView.searchEditor?.searchExtra

        // Only the key of the first entry in the OSS result map is used as the upload response.
        // Any null link in the chain yields null, and wsGid is then "".
        val response = callbackExtra?.getOssResultHolder()?.getResultMap()?.entries?.firstOrNull()?.key
        val wsGid = if (response?.data != null) response.data.ws_gid else ""
        // Generation goes ahead when either a prompt or material exists. For example, an empty
        // prompt with an uploaded image proceeds as an image-only task with q set to "".
        if (TextUtils.isEmpty(finalPrompt) && TextUtils.isEmpty(wsGid)) {
            ToastManager.getInstance()
                .showToast(ResourceUtil.getString(R.string.search_ai_pic_text_no_empty_warnning), 0)
            return false
        }
        val aiToolList = AiToolCmsManager.getInstance().getAiToolList()
        val toolData = this.findAiToolData(aiToolList, QkEvoSearchAiConfig.AI_PIC.key)
        if (toolData != null) {
            try {
                val clarityId = clarityIdOrDefault
                val sizeId = this.sizeIdOrDefault
                val featureId = this.featureIdOrDefault
                var deeplink = toolData.getDeeplink()
                if (!templateName.isBlank()) {
                    deeplink = URLUtil.addParam(deeplink, "template_name", this.templateName, true)
                }
                if (!templateId.isBlank()) {
                    deeplink = URLUtil.addParam(deeplink, "template_id", this.templateId, true)
                }
                // An empty prompt is sent as an empty q value rather than being left out.
                deeplink = URLUtil.addParam(
                    deeplink,
                    "q",
                    if (StringUtils2.isEmpty(finalPrompt)) "" else UrlEncoder.encode(finalPrompt),
                    true
                )
                deeplink = URLUtil.addParam(
                    deeplink,
                    "features",
                    UrlEncoder.encode(featureId),
                    true
                )
                deeplink = URLUtil.addParam(
                    deeplink,
                    "size",
                    UrlEncoder.encode(sizeId),
                    true
                )
                // Fixed parameter value passed through unchanged.
                deeplink =
                    URLUtil.addParam(
                        deeplink,
                        "uc_param_str",
                        "dnntnwvepffrbijbprsvchgputdemennosstodcaaagidsdieinipi",
                        true
                    )
                deeplink = URLUtil.addParam(deeplink, "from", "kkframenew", true)
                var isImgToImgTask = false
                var refImageUrl: String? = null
                // A material id makes this an image-to-image task. The material URL prefers the
                // CDN URL and falls back to material_url when the CDN one is empty.
                if (!TextUtils.isEmpty(wsGid)) {
                    deeplink = URLUtil.addParam(deeplink, "material_id", wsGid, true)
                    refImageUrl = if (StringUtils2.isNotEmpty(response!!.data.material_cdn_url))
                        response.data.material_cdn_url else response.data.material_url
                    deeplink = URLUtil.addParam(
                        deeplink, "material_url", UrlEncoder.encode(refImageUrl), true
                    )
                    isImgToImgTask = true
                }
                // Image tasks collapse the mode to "0" or "3", while text tasks send the mode
                // itself. For example, polishMode 2 with material gives "3", and without material
                // gives "2".
                val autoPrompt =
                    if (isImgToImgTask) (if (polishMode == 0) "0" else "3") else polishMode.toString()
                deeplink = URLUtil.addParam(deeplink, "autoPrompt", autoPrompt, true)
                val polishId = polishIdOrDefault
                deeplink = URLUtil.addParam(deeplink, "polish", polishId, true)
                // Deep think needs the feature switch, autoPrompt "1" or polish "autoPolish", and
                // no material. For example, polishMode 1 with no material and the switch on gives
                // "1"; the same with material gives "0".
                var needDeepThink = MellaZoFeatureSwitch.isDeepThinkEnabled()
                needDeepThink = needDeepThink && (autoPrompt == "1" || polishId == "autoPolish")
                needDeepThink = needDeepThink && StringUtils2.isEmpty(wsGid)
                deeplink = URLUtil.addParam(
                    deeplink, "need_deep_think", if (needDeepThink) "1" else "0", true
                )
                // "local" only when the response carries a token response; a null response also
                // yields "clouddrive".
                val fileFrom = if (response?.tokenResponse != null) "local" else "clouddrive"
                deeplink = URLUtil.addParam(deeplink, "file_from", fileFrom, true)
                // Extra params are appended last, so they come after every parameter set above.
                deeplink = this.appendExtraParams(deeplink)
                val params = WebWindowParams()
                params.url = deeplink
                params.needBizParams = true
                // In regenerate mode the dialog stays open and the URL is not loaded here; the
                // parsed params go to whoever handles the regenerate event.
                if (regenerateMode) {
                    val data = MellaZoUrlQueryParams.fromUrl(deeplink, false)
                    AiPicEventBus.post("ai_pic_regenerate", data)
                } else {
                    lifecycleView.dialog?.dismiss()
                    // The load runs 300 ms after the dismiss rather than in the same step.
                    SuspendHelper.runDelayed(300L) { loadUrlWindow(params) }
                }
                // stat_refer_pic_from is read back from the final deeplink, where extra params can
                // supply it. A missing value or a parse failure yields "", which then falls back
                // to fileFrom.
                var referFrom: String?
                try {
                    referFrom = Uri.parse(deeplink)
                        .getQueryParameter("stat_refer_pic_from")
                    if (TextUtils.isEmpty(referFrom)) {
                        referFrom = ""
                    }
                } catch (ignore: Throwable) {
                    referFrom = ""
                }
                if (TextUtils.isEmpty(referFrom)) {
                    referFrom = fileFrom
                }
                val map = PromptSelectHolder.getExtraParams()
                var fpFrom = "unknown"
                // fp_from is used only when it is a String; any other type, or no entry, reports
                // "unknown".
                if (map != null && map["fp_from"] != null) {
                    if (map["fp_from"] is String) {
                        fpFrom = map["fp_from"] as String
                    }
                }
                MellaZoReporter.reportGenerate(
                    if (StringUtils2.isEmpty(finalPrompt)) "" else finalPrompt,
                    refImageUrl,
                    featureId,
                    clarityId,
                    sizeId,
                    autoPrompt,
                    if (isImgToImgTask) "1" else "0",
                    fpFrom,
                    regenerate
                )
                // PolishManager is reset on both the success path and the failure path.
                PolishManager.reset()
                MellaZoStatHelper.statGenerate(
                    true,
                    lastTemplate,
                    clarityId,
                    "button",
                    polishMode.toString() + "",
                    if (!regenerate) "0" else "1",
                    getReportTemplateId(regenerate),
                    finalPrompt ?: "",
                    sizeId,
                    featureId,
                    "",
                    "",
                    isImgToImgTask,
                    referFrom
                )
                return true
            } catch (ignore: Exception) {
            }
        }
        PolishManager.reset()
        return false
    }

    /**
     * Generates from a template's imageExtData, whose clarity, size, feature and prompt replace
     * the panel choices; only the polish id comes from the panel. It returns false when the tool,
     * the template or its imageExtData is missing, or when an Exception is thrown.
     */
    fun generateWithTemplateImage(
        template: MellaZoTemplateData?, fileUrl: String?, useSearchMaterial: Boolean
    ): Boolean {
        val callbackExtra = lifecycleView.searchEditor?.searchExtra
        val response = callbackExtra?.getOssResultHolder()?.getResultMap()?.entries?.firstOrNull()?.key
        val wsGid = if (response?.data != null) response.data.ws_gid else ""
        // Without search material the source is always "local". With it, the source follows the
        // token-response rule used in submitGeneration.
        val fileFrom = if (useSearchMaterial) {
            if (response?.tokenResponse != null) "local" else "clouddrive"
        } else {
            "local"
        }
        val aiToolList = AiToolCmsManager.getInstance().getAiToolList()
        val toolData = this.findAiToolData(aiToolList, QkEvoSearchAiConfig.AI_PIC.key)
        if (toolData != null && template != null) {
            val imageExtData = template.imageExtData
            if (imageExtData != null) {
                try {
                    val clarityId = imageExtData.clarityId
                    val sizeId = imageExtData.sizeId
                    val featureId = imageExtData.featureId
                    // The prompt is encoded here, so q and the report and statistic calls below
                    // all receive the encoded text.
                    val prompt = if (StringUtils2.isEmpty(imageExtData.prompt)) "" else UrlEncoder.encode(imageExtData.prompt)
                    var deeplink = toolData.getDeeplink()
                    if (!templateName.isBlank()) {
                        deeplink = URLUtil.addParam(deeplink, "template_name", this.templateName, true)
                    }
                    if (!templateId.isBlank()) {
                        deeplink = URLUtil.addParam(deeplink, "template_id", this.templateId, true)
                    }
                    deeplink = URLUtil.addParam(deeplink, "q", prompt, true)
                    deeplink = URLUtil.addParam(deeplink, "features", UrlEncoder.encode(featureId), true)
                    // Unlike submitGeneration, the size id is added here without URL encoding.
                    deeplink = URLUtil.addParam(deeplink, "size", sizeId, true)
                    deeplink =
                        URLUtil.addParam(
                            deeplink,
                            "uc_param_str",
                            "dnntnwvepffrbijbprsvchgputdemennosstodcaaagidsdieinipi",
                            true
                        )
                    deeplink = URLUtil.addParam(deeplink, "from", "kkframenew", true)
                    // A local file adds file_from and the encoded file_url only when fileUrl is
                    // non-empty. Search material adds the id and URL only when an upload id
                    // exists, again preferring the CDN URL.
                    if (!useSearchMaterial) {
                        if (!TextUtils.isEmpty(fileUrl)) {
                            deeplink = URLUtil.addParam(deeplink, "file_from", "local", true)
                            deeplink = URLUtil.addParam(deeplink, "file_url", UrlEncoder.encode(fileUrl), true)
                        }
                    } else if (!TextUtils.isEmpty(wsGid)) {
                        deeplink = URLUtil.addParam(deeplink, "material_id", wsGid, true)
                        deeplink = URLUtil.addParam(
                            deeplink, "material_url",
                            UrlEncoder.encode(
                                if (StringUtils2.isNotEmpty(response!!.data.material_cdn_url))
                                    response.data.material_cdn_url else response.data.material_url
                            ), true
                        )
                    }
                    // With autoPrompt fixed at "3", deep think is enabled only when the polish id
                    // is "autoPolish", the switch is on and there is no material.
                    val autoPrompt = "3"
                    deeplink = URLUtil.addParam(deeplink, "autoPrompt", autoPrompt, true)
                    val polishId = polishIdOrDefault
                    deeplink = URLUtil.addParam(deeplink, "polish", polishId, true)
                    val needDeepThink = MellaZoFeatureSwitch.isDeepThinkEnabled()
                            && (autoPrompt == "1" || polishId == "autoPolish")
                            && StringUtils2.isEmpty(wsGid)
                    deeplink = URLUtil.addParam(
                        deeplink, "need_deep_think", if (needDeepThink) "1" else "0", true
                    )
                    // file_from is added here from fileFrom on every call, after any value set in
                    // the local-file branch.
                    deeplink = URLUtil.addParam(deeplink, "file_from", fileFrom, true)
                    deeplink = this.appendExtraParams(deeplink)
                    val params = WebWindowParams()
                    params.url = deeplink
                    params.needBizParams = true
                    if (regenerateMode) {
                        val data = MellaZoUrlQueryParams.fromUrl(deeplink, false)
                        AiPicEventBus.post("ai_pic_regenerate", data)
                    } else {
                        lifecycleView.dialog?.dismiss()
                        // Same dispatch as submitGeneration, through the delayed loader.
                        SuspendHelper.runDelayed(300L) { loadUrlWindowDelayed(params) }
                    }
                    MellaZoReporter.reportGenerate(
                        if (StringUtils2.isEmpty(prompt)) "" else prompt,
                        fileUrl ?: "",
                        featureId,
                        clarityId,
                        sizeId,
                        "3",
                        "1",
                        fileFrom,
                        regenerate
                    )
                    PolishManager.reset()
                    // A null clarity, size or feature id makes the !! throw NullPointerException;
                    // the catch below handles it and the method returns false.
                    MellaZoStatHelper.statGenerate(
                        true,
                        lastTemplate,
                        clarityId!!,
                        "button",
                        0.toString(),
                        "1",
                        getReportTemplateId(true),
                        prompt!!,
                        sizeId!!,
                        featureId!!,
                        "",
                        "",
                        true,
                        fileFrom
                    )
                    return true
                } catch (ignore: Exception) {
                }
            }
        }
        PolishManager.reset()
        return false
    }

    /**
     * Falls back first to the stored auto-polish id, and only then to the CMS default when nothing
     * is stored.
     */
    val polishIdOrDefault: String
        get() {
            if (currentTemplate != null && StringUtils2.isNotEmpty(currentTemplate!!.polishId)) {
                return currentTemplate!!.polishId
            }
            return KeyValueStore.getStringValue("ai_pic_auto_polish_id", CmsConfig.getInstance().getDefaultPolishId())
        }

    fun scheduleRefresh() {
        // Removing before posting resets the 800 ms delay on each call.
        lifecycleView.removeCallbacks(refreshTask)
        lifecycleView.postDelayed(refreshTask, 800L)
    }

    /**
     * Suspends until the picker invokes the callback, then resumes with the picked item, or null
     * when the picker reports none. The request is sent synchronously with the callback as its
     * payload.
     */
    suspend fun awaitImagePick(): ImagePickItem? {
        return suspendCancellableCoroutine { cont ->
            val callback: (ImagePickItem?) -> Unit = { item -> cont.resume(item) }
            MessageBus.getInstance().sendMessageSync(MessageDef.MSG_OPEN_AI_PIC_IMAGE_PICKER, 0, 0, callback)
        }
    }

    fun sendIntent(intent: MivoViaAction) {
        // Each call launches its own IO coroutine, so the caller returns before the action is
        // emitted.
        CoroutineScope(Dispatchers.IO).launch {
            intentFlow.emit(intent)
        }
    }

    override fun dataFlow(): MutableSharedFlow<MellaZoDialogData> {
        return dataFlow
    }

    override fun changeViewState(state: PanelViewState) {
        CoroutineScope(Dispatchers.IO).launch {
            viewStateFlow.emit(state)
        }
    }

    fun updateData(data: MellaZoDialogData) {
        CoroutineScope(Dispatchers.IO).launch {
            // The lock holds only for one emit, and DROP_OLDEST means the emit does not wait for
            // slow collectors.
            dataMutex.withLock {
                dataFlow().emit(data)
            }
        }
    }

    fun setFileItems(items: List<SearchResultItem>) {
        // Clearing and refilling in place keeps the list object that the UI and image editor
        // already hold.
        fileItems.clear()
        fileItems.addAll(items)
    }

    private fun loadUrlWindow(params: WebWindowParams) {
        // Both loaders post the same LOAD_URL message with the params as payload.
        MessageBus.getInstance().sendMessage(
            MessageDef.LOAD_URL,
            0, 0,
            params
        )
    }

    private fun loadUrlWindowDelayed(params: WebWindowParams) {
        MessageBus.getInstance().sendMessage(
            MessageDef.LOAD_URL,
            0, 0,
            params
        )
    }

    /**
     * Handles a template click by priority: a link URL is opened, an image or video template is
     * generated, the "more" item opens the CMS template page, and anything else copies its prompt
     * into the editor. For example, an item with both a link and imageExtData opens the link. A
     * null item reaches the last branch and changes nothing.
     */
    fun onTemplateClick(item: MellaZoTemplateData?) {
        applyGenerateLabel(lifecycleView.editableView)

        if (StringUtils2.isNotEmpty(item?.linkUrl)) {
            // The panel is dismissed through the event bus first, and the page loads 300 ms later.
            AiPicEventBus.post("ai_pic_panel_dismiss_with_out_pop_win", true)
            SuspendHelper.runDelayed(300L) { loadTemplateLink(item) }
        } else if (item?.imageExtData != null && (item.imageExtData.isImage() || item.imageExtData.isVideo())) {
            if (refImageUploading) {
                ToastManager.getInstance().showToast("图片上传中，请稍后", 1)
            } else {
                selectImageToGenerate(item)
            }
        } else if (item != null && item.isMoreItem) {
            AiPicEventBus.post("ai_pic_panel_dismiss_with_out_pop_win", true)
            SuspendHelper.runDelayed(300L) {
                val params = WebWindowParams()
                params.url = CmsConfig.getInstance().getMoreTemplateUrl()
                params.needBizParams = true
                MessageBus.getInstance().sendMessage(MessageDef.LOAD_URL, 0, 0, params)
            }
        } else {
            val prompt = item?.prompt
            if (StringUtils2.isNotEmpty(prompt)) {
                // Only a non-empty prompt is pushed, so a template without one leaves the editor
                // text as it is.
                updateData(MellaZoDialogData.EditTextData(prompt!!))
            }
        }
    }

    /**
     * Unlike the other loaders, this sets no needBizParams. After loading, it also sends the
     * message to leave the search page for the web view.
     */
    private fun loadTemplateLink(item: MellaZoTemplateData?) {
        val params = WebWindowParams()
        params.url = item?.linkUrl
        MessageBus.getInstance().sendMessage(MessageDef.LOAD_URL, 0, 0, params)
        MessageBus.getInstance().sendEmptyMessage(MessageDef.MSG_LEAVE_SEARCH_PAGE_TO_WEB)
    }

    private fun selectImageToGenerate(data: MellaZoTemplateData) {
        // After 300 ms the generation runs in a Main-dispatcher coroutine, using search material
        // and no file URL.
        ThreadManager.postDelayed(2, {
            CoroutineScope(Dispatchers.Main).launch { generateWithTemplateImage(data, null, true) }
        }, 300L)
    }

    private fun refreshFuncAdapter() {
        lifecycleView.mFuncListAdapter?.refresh()
    }

    private fun launchImageEdit(data: MellaZoFunListData) {
        // mellaZoExpand opens the editor with type 1, and every other id reaching here
        // (mellaZoEnhance) uses type 2.
        val editType = if ("mellaZoExpand" == data.id) 1 else 2
        // The same first-entry upload response used for generation is passed to the editor along
        // with the shared fileItems list.
        val response = lifecycleView.searchEditor?.searchExtra
            ?.getOssResultHolder()?.getResultMap()?.entries?.firstOrNull()?.key
        AiImageEditLauncher.launch(
            true, "create_searchbar", response, fileItems, editType, null, null,
            PromptSelectHolder.getExtraParams()
        )
    }

    /**
     * Dispatches a function-bar click by item id. Clarity, polish and size each open a selection
     * popup preselected with the current id, style reuses showStylePopup, and the other ids open
     * history, prompt picking or the image editor. Unknown ids and a null item do nothing, and a
     * null anchor keeps a popup from showing.
     */
    fun onFuncItemClick(anchor: View?, data: MellaZoFunListData?) {
        if (data != null) {
            val id = data.id
            when (id) {
                "mellaZoClarity" -> {
                    val clarityList = CmsConfig.getInstance().getClarityList()
                    if (!CollectionUtils.isEmpty(clarityList)) {
                        val context = AppContextHolder.getContext()
                        val popup = MellaZoFuncSelectPopup(
                            context, clarityList!!,
                        )
                        currentPopup = popup
                        // Clarity, polish and size each use their own callback class, constructed
                        // with this view model.
                        popup.setOnItemSelectListener(MellaZoRefreshCallback(this))
                        popup.setSelectedId(clarityIdOrDefault)
                        if (anchor != null) {
                            popup.show(anchor, lifecycleView.dialog)
                        }
                    }
                }

                "mellaZoPolish" -> {
                    val polishList = CmsConfig.getInstance().getPolishList()
                    if (!CollectionUtils.isEmpty(polishList)) {
                        val context = AppContextHolder.getContext()
                        val popup = MellaZoFuncSelectPopup(
                            context, polishList!!,
                        )
                        currentPopup = popup
                        popup.setOnItemSelectListener(MellaZoPolishCallback(this))
                        popup.setSelectedId(polishIdOrDefault)
                        if (anchor != null) {
                            popup.show(anchor, lifecycleView.dialog)
                        }
                    }
                }

                "mellaZoStyle" -> {
                    showStylePopup()
                }

                "mellaZoScale" -> {
                    val isVideoPic = MellaZoOriginSwitch.isOriginFeatureEnabled() && isOriginFeature
                    // With origin style active the size is fixed, so the method returns early and
                    // skips the statistic, the dismiss listener and the label update.
                    if (isVideoPic) return
                    val list = CmsConfig.getInstance().getSizeList()
                    if (!CollectionUtils.isEmpty(list)) {
                        val context = AppContextHolder.getContext()
                        val popup = MellaZoFuncSelectPopup(
                            context, list!!,
                        )
                        currentPopup = popup
                        popup.setOnItemSelectListener(MellaZoDeleteCallback(this))
                        popup.setSelectedId(sizeIdOrDefault)
                        if (anchor != null) {
                            popup.show(anchor, lifecycleView.dialog)
                        }
                    }
                    MellaZoStatHelper.statClick(true, "ai_pic", "size_panel_click", "size_panel")
                }

                "mellaZoHistory" -> showPanelOnLoad(false)

                "mellaZoPrompt" -> {
                    // The current editor text is captured now and combined with the picked prompts
                    // when the picker returns.
                    val s = lifecycleView.editableView.text?.toString() ?: ""
                    QkEvoMellaZoPromptSelectView.show(
                        true, AppContextHolder.getContext(), s
                    ) { prompts -> appendPrompt(s, this, prompts) }
                }

                "mellaZoEnhance", "mellaZoExpand" -> {
                    // The panel is dismissed first and the editor opens 300 ms later.
                    AiPicEventBus.post("ai_pic_panel_dismiss_with_out_pop_win", true)
                    SuspendHelper.runDelayed(300L) {
                        launchImageEdit(data)
                    }
                }
            }
            // This is the latest popup stored, which may come from an earlier click when this id
            // created none. Its dismiss listener refreshes the function adapter.
            val popup = currentPopup
            popup?.setOnDismissListener { this.refreshFuncAdapter() }
            applyGenerateLabel(lifecycleView.editableView)
        }
    }

    private fun appendPrompt(s: String, model: MellaZoPanelViewModel, prompts: String) {
        // No separator when either part is blank or the text already ends with punctuation
        val separator =
            if (s.isEmpty() || s.isBlank() || prompts.isEmpty() || prompts.isBlank()
                || PromptPunctuation.isPunctuation(s.last().toString())
            ) "" else "，"
        // For example, "cat" and "red hat" give "cat，red hat", while an empty s and "red hat" give
        // just "red hat".
        val finalPrompt = s + separator + prompts
        // The text is both broadcast as the panel query and pushed to dataFlow as the new editor
        // text.
        AiPicEventBus.post("ai_pic_panel_update_query", finalPrompt)
        model.updateData(MellaZoDialogData.EditTextData(finalPrompt))
    }

    fun onSearchEvent(state: MellaZoRenderData) {
        if (state is MellaZoRenderData.Updated) {
            // An updated template is re-selected through the intent flow after the 100 ms wait,
            // carrying a 500 ms delay.
            doAfterListsInit({ this.emitTemplateUpdate(state.info) })
        } else if (state is MellaZoRenderData.Files) {
            // Files are appended at once, so the RefImageList posted later holds them together
            // with any items already in the list.
            fileItems.addAll(state.items)
            doAfterListsInit({ this.onRefImageLoaded(state) })
        }
    }

    /**
     * This reads the first file item, so fileItems must be non-empty by the time it runs. The
     * uploading flag is cleared only after the list, template and image path have been posted.
     */
    private fun onRefImageLoaded(state: MellaZoRenderData.Files) {
        updateData(MellaZoDialogData.RefImageList(fileItems))
        val data = state.data
        if (data != null) {
            // A template that arrives with the files is selected with no delay and the false flag.
            sendIntent(MivoViaAction.SelectTemplate(data, 0L, false))
        }
        val item = fileItems[0]
        if (item != null) {
            val imagePath = item.filePath
            if (imagePath != null) {
                AiPicEventBus.post("ai_pic_ref_image_update", imagePath)
            }
        }
        refImageUploading = false
    }

    companion object {
        /**
         * openInWebView picks the web-view URL over the default one. The authorization statistic
         * is always sent, but the URL opens 300 ms later only when it is non-empty and the user
         * authorized.
         */
        private fun showPanel(openInWebView: Boolean, authorized: Boolean) {
            val targetUrl = if (openInWebView) MellaZoDefaults.getWebViewUrl() else MellaZoDefaults.getDefaultUrl()
            MellaZoStatHelper.statAuthorizeResult(true, authorized, targetUrl, openInWebView, "ai_pic")
            if (!StringUtils2.isEmpty(targetUrl) && authorized) {
                SuspendHelper.runDelayed(
                    300L
                ) { openUrl(targetUrl) }
            }
        }

        fun showPanelOnLoad(fromSearchBar: Boolean) {
            // The argument is forwarded as openInWebView, so true opens the web-view URL.
            QuarkAiAuthorizeHelper.checkAuthorize { authorized -> showPanel(fromSearchBar, authorized) }
        }

        private fun openUrl(url: String?) {
            val params = WebWindowParams()
            params.url = url
            // Opened with business params, like the generation deeplinks.
            params.needBizParams = true
            MessageBus.getInstance().sendMessage(MessageDef.LOAD_URL, 0, 0, params)
        }

        /**
         * Only the listed fields are carried over. Others, such as templateId and imageExtData,
         * keep the defaults of a new MellaZoTemplateData.
         */
        fun copyTemplate(src: MellaZoTemplateData): MellaZoTemplateData {
            val data = MellaZoTemplateData()
            data.image = src.image
            data.featureId = src.featureId
            data.sizeId = src.sizeId
            data.clarityId = src.clarityId
            data.prompt = src.prompt
            data.polishId = src.polishId
            data.templateWeight = src.templateWeight
            data.linkUrl = src.linkUrl
            data.isMoreItem = src.isMoreItem
            data.addByUser = src.addByUser
            return data
        }
    }
}
