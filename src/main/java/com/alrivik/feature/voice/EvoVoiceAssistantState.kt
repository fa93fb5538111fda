/*
 * Runs one voice-recording session, from starting the microphone to sending the recognised text to
 * a search. startRecord checks the audio permission, then showAndStartRecording builds the dialog
 * and panel on the UI thread, places them on screen, resets the per-session flags and starts the
 * ASR engine. Engine callbacks update the panel. A final non-empty result goes to stopAndSearch,
 * and dispatchSearchResult then picks a message channel from the top window's type, the search
 * action or the URL. Errors become errorStatus codes and a toast or a retry view. The flags
 * hasStopped, detachedFromWindow, canResolveResult and stopRequested decide which callbacks act,
 * and pendingReport lets each session send one stats report.
 */
package com.alrivik.feature.voice

import android.content.Context
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.webkit.ValueCallback
import com.bririlin.browser.R
import com.uc.base.jssdk.JsSdkBridge
import com.uc.sdk.ulog.ULog
import com.alrivik.base.system.ScreenUtilHelper
import com.alrivik.business.stat.StatAgent
import com.alrivik.feature.quamera.dialog.MellaZoPanelNavigateManger
import com.talvovex.wellevex2.WelleVex2PanelWindow
import com.alrivik.feature.aipicvideo.MivoViaDebugLogger
import com.alrivik.feature.common.EvoVoiceSearchConfigHelper
import com.alrivik.feature.searchpage.cms.AiModelConfigManager
import com.alrivik.feature.searchpage.cms.AiToolCmsManager
import com.alrivik.feature.searchpage.main.view.SearchPageWindow
import com.alrivik.feature.searchpage.model.SearchAction
import com.alrivik.feature.searchweb.window.BaseSearchWebWindow
import com.alrivik.feature.voice.view.EvoVoiceAssistantPanel
import com.alrivik.feature.webwindow.WebWindowConstants
import com.alrivik.services.permission.PermissionRequest2
import com.alrivik.services.permission.PermissionRequester
import com.alrivik.services.permission.PermissionsUtil
import com.alrivik.startup.StartupPerfStat
import com.alrivik.ui.base.environment.windowmanager.AbsWindow
import com.alrivik.ui.prodialog.BaseProDialog
import com.alrivik.ui.resource.ResourceUtil
import com.alrivik.ui.toast.ToastManager
import com.alrivik.util.ExportQueryCallback
import com.ucweb.common.util.msg.MessageDef
import com.ucweb.common.util.msg.NotificationDef
import com.ucweb.common.util.network.NetworkUtil
import com.ucweb.common.util.thread.ThreadManager
import voice.asr.AsrEngine
import voice.asr.QuarkAsrModel
import voicestate.VoiceStateListener
import messaging.MessageBus
import messaging.NotificationCenter
import app.speech.VoiceSearchTiming
import aisearch.AiModeSearchParam
import aimodel.AiModelManager
import app.search.url.SearchUrlBuilder
import aitool2.AiToolRouter
import fv2.KeyValueStore
import cms.CmsConfig
import util.StringUtils2
import logging.AiLog
import speech.SpeechData
import org.json.JSONObject

/**
 * 语音助手录音状态控制：录音面板展示、识别结果处理与搜索分发。
 */
class EvoVoiceAssistantState internal constructor(private val context: Context, service: VoiceAssistantService, private val asrEngine: AsrEngine) : VoiceStateListener {

    companion object {
        /**
         * 初始化
         */
        const val INITIAL_STATE = 0

    }

    /**
     * 录音结果状态码（用于上报）
     */
    private var errorStatus = 0

    /**
     * 录音弹窗
     */
    private var dialog: BaseProDialog? = null

    /**
     * 录音弹窗panel
     */
    private var panel: EvoVoiceAssistantPanel? = null

    /**
     * canResolveResult 是否允许解析结果
     */
    private var canResolveResult = false

    /**
     * 是否正在录音
     */
    private var recording = false

    /**
     * 是否处于未识别到内容、等待重试的状态
     */
    private var notRecognized = false

    /**
     * 是否是手动点“重新识别”按钮而触发自动发起录音
     */
    private var autoSearch = false

    /**
     * sessionId，语音识别服务需要一个sessionId
     * **/
    private var sessionId :String? = null

    /**
     * ASR 识别结果
     */
    private var asrResult: String? = null

    /**
     * 是否已经结束录音
     */
    private var hasStopped = false

    /**
     * 录音弹窗触发来源
     */
    private var source = 0

    /**
     * 是否已检测到 window detached
     */
    private var detachedFromWindow = false

    /**
     * 是否已请求停止录音
     */
    private var stopRequested = false

    /**
     * 是否有待上报的统计
     */
    private var pendingReport = false

    /**
     * 本次录音的参数
     */
    private var params: Map<String, String>? = null

    /**
     * 切文本输入时应用不在前台，待 onResume 时处理
     */
    private var resumePending = false

    /** 切文本输入 dismiss 后的回调 */
    private fun resumeInputOnDismiss() {
        // The delay comes from CMS with a 50 ms default and is handed to
        // SearchPageRefreshCallback. If the app is in the background, resumePending is set instead
        // and onResume later posts the same message with 100 ms.
        val delay = CmsConfig.getLong("evo_voice_switch_input_delay", 50L)
        if (ScreenUtilHelper.isForeground()) {
            MessageBus.getInstance().post(MessageDef.MSG_GET_CURRENT_WINDOW, 0, 0, SearchPageRefreshCallback(this@EvoVoiceAssistantState, delay))
        } else {
            resumePending = true
        }
    }

    /**
     * 先取消和上报录音，之后切换到文本输入。
     */
    private fun restartRecognition() {
        // Cancelling first means the session is reported with status 2 before the current-window
        // request is posted. After that it follows the same foreground check as
        // resumeInputOnDismiss.
        cancelAndReport()
        val delay = CmsConfig.getLong("evo_voice_switch_input_delay", 50L)
        if (ScreenUtilHelper.isForeground()) {
            MessageBus.getInstance().post(MessageDef.MSG_GET_CURRENT_WINDOW, 0, 0, SearchPageRefreshCallback(this@EvoVoiceAssistantState, delay))
        } else {
            resumePending = true
        }

    }

    /**
     * 取消并上报 stat
     */
    fun cancelAndReport() {
        // Dismissal is posted to the UI thread because this can be called from engine callbacks.
        // The engine itself is cancelled right away on the calling thread.
        ThreadManager.post(ThreadManager.THREAD_UI) { dismissPanel() }
        asrEngine.cancel()
        // Status 2 is reported only if pendingReport is still set, so a session that was already
        // reported keeps its first status.
        errorStatus = 2
        reportRecognitionStats()
    }

    /**
     * 隐藏录音面板，可延迟 200ms
     */
    fun dismissPanelDelayed(emitpan: Boolean) {
        val dismiss = Runnable { dismissPanelAsync() }
        if (emitpan) {
            // The 200 ms delay keeps a tip that callers have just set, such as "searching", on
            // screen briefly before the dialog closes.
            ThreadManager.postDelayed(ThreadManager.THREAD_UI, dismiss, 200L)
        } else {
            dismiss.run()
        }
    }

    /**
     * 处理语音识别错误：
     * 1) 网络错误、录音错误、未识别：Toast 提示
     * 2) 时长过长：若已有结果，直接 stopAndSearch
     * 3) VAD 模式下未识别到内容：面板提示并允许重试
     */
    private fun handleRecognitionError(errorCode: Int, s: String?) {

        // The engine is cancelled before any checks, so it stops even when the error is not
        // handled below.
        asrEngine.cancel()

        var showToast = true
        var text = ""
        var searched = false
        var handled = false

        // The error is handled only while a dialog exists and a recording is running. Otherwise
        // handled stays false, and the code falls to the immediate dismiss with no toast and no
        // report.
        if (dialog != null && recording) {

            // The network check runs first, so a lost connection wins over any other
            // classification of the error code.
            if (asrEngine.isNetworkError(errorCode) || !NetworkUtil.isNetworkAvailable()) {
                text = ResourceUtil.getString(R.string.voice_evo_network_error_tip)
                errorStatus = 6
            } else if (asrEngine.isRecordingError(errorCode)) {
                text = ResourceUtil.getString(R.string.voice_recording_error_tip)
                errorStatus = 7
            } else if (asrEngine.isSpeechTooLong(errorCode)) {
                // Which too-long message is shown depends on whether the engine is a
                // QuarkAsrModel.
                text = ResourceUtil.getString(if (asrEngine is QuarkAsrModel) R.string.voice_too_long_speech_55s else R.string.voice_too_long_speech)
                errorStatus = 3
                // A speech that runs too long still searches the last partial result stored by
                // onRecognitionResult. searched marks this for the tip branch below.
                if (StringUtils2.isNotEmpty(asrResult)) {
                    stopAndSearch(asrResult, s)
                    searched = true
                }
            } else {
                text = ResourceUtil.getString(R.string.voice_evo_recording_error_tip)
                errorStatus = 1
            }

            handled = true
        }

        // The "searching" tip with a delayed dismiss is shown only when the session used VAD, the
        // speech was too long and a search was started.
        if (handled && CmsConfig.getString("enable_evo_voice_show_searching_tip", "1") == "1"
            && isVadEnabled(params) && errorStatus == 3 && searched) {
            panel?.setTipViewText(ResourceUtil.getString(R.string.text_is_searching))
            dismissPanelDelayed(true)
        } else if (CmsConfig.getString("enable_evo_voice_not_recognize_opt", "1") == "1" && handled
            && isVadEnabled(params) && errorStatus == 1) {
            // 未识别到有效内容
            notRecognized = true
            // In VAD mode a generic failure (status 1) keeps the dialog open with a retry view. It
            // sets notRecognized so the retry click records again instead of cancelling, and the
            // toast is suppressed.
            panel?.let {
                it.setTipViewText(ResourceUtil.getString(R.string.text_can_not_understand))
                it.showRetryView()
                it.setRealTimeResultViewVisibility(false)
            }
            showToast = false
        } else {
            // Every other case closes the panel at once, including errors that were not handled.
            dismissPanelDelayed(false)
        }

        // A toast and a stats report happen only for handled errors. The report is still sent only
        // once per session.
        if (handled) {
            if (showToast) {
                ToastManager.getInstance().showToast(text, 0)
            }
            reportRecognitionStats()
        }

    }

    /**
     * 是否走VAD
     */
    private fun isVadEnabled(extras: Map<String, String>?) :Boolean {

        // Null extras mean no VAD. VAD is on only when "vad" is exactly "1".
        val p = extras?:return false

        return StringUtils2.equals(p["vad"], "1")

    }

    /**
     * 按 AI 工具配置分发搜索：UBox 工具经 UBox presenter 分发，其余直接发送对应消息。
     */
    private fun routeSearchResult(param: AiModeSearchParam, s: String?, pool: Int){

        // s is the AI tool key. A missing tool, or one that is not UBox, goes straight to the
        // message id given in pool.
        val data = AiToolCmsManager.getInstance().getAiToolByKey(s)

        if(data?.isUBox() == true){

            // For UBox tools the presenter is requested first. UboxSearchCallback carries the key,
            // the param and the message id to finish the dispatch.
            MessageBus.getInstance().post(MessageDef.MSG_SEARCH_PAGE_GET_UBOX_PRESENTER, 0, 0, UboxSearchCallback(s,param,pool))

        }else{
            MessageBus.getInstance().post(pool, 0, 0, param)
        }

    }

    /**
     * show panel with extra
     */
    private fun showAndStartRecording( extras: Map<String, String>?, autoSearch: Boolean) {

        // 预检网络
        if (EvoVoiceSearchConfigHelper.isPreCheckNetworkEnabled()) {
            // When the pre-check finds no network, status 6 is reported directly, without
            // pendingReport, and the method returns before the dialog is touched or the engine is
            // cancelled.
            if (!com.uc.util.base.net.NetworkUtil.isNetworkConnected()) { // 无网
                errorStatus = 6
                ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.voice_evo_network_error_tip), 0)
                VoiceSceneResolver.reportRecordResult("", errorStatus, getTriggerMode(), source, autoSearch)
                return
            }
        }

        // Any session still running is cancelled before a new one starts.
        asrEngine.cancel()

        if( dialog == null) {

            // The dialog and panel are built once and reused. The listeners read the params field
            // rather than this call's extras, so they always see the current session's parameters.
            dialog = BaseProDialog(context).apply {

                window?.apply{
                    // The window is transparent, with no dimming and no animation, so only the
                    // panel content is visible.
                    setBackgroundDrawableResource(R.color.transparent)
                    setDimAmount(0f)
                    setWindowAnimations(0)
                    clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
                }

                setRootBackgroundColor(0)

                // Outside touches do not cancel by default. Only style two turns this on and
                // installs the listeners below.
                setCanceledOnTouchOutside(false)

                panel = EvoVoiceAssistantPanel(this@EvoVoiceAssistantState.context).also { panel_ ->
                    addNewRow().addView(panel_)

                    if(EvoVoiceSearchConfigHelper.isSearchStyleTwo()){

                        this.setCanceledOnTouchOutside(true)

                        // Cancelling just dismisses in non-VAD mode. In VAD mode
                        // restartRecognition cancels and reports the session before the
                        // current-window request.
                        setOnCancelListener {
                            if(!isVadEnabled(params)){
                                dismissPanelAsync()
                            }else{
                                restartRecognition()
                            }
                        }

                        // Every dismissal, including one caused by a cancel, ends in
                        // resumeInputOnDismiss.
                        setOnDismissListener {
                            resumeInputOnDismiss()
                        }

                        panel_.setOnClickListener(View.OnClickListener {
                            if(!isVadEnabled(params)){
                                dismissPanelAsync()
                            }else{
                                restartRecognition()
                            }
                        })

                        // On retry in VAD mode after a failed recognition, notRecognized and
                        // stopRequested are cleared. The same params are then started again with
                        // autoSearch set to true. Any other retry restarts recognition or
                        // dismisses the panel.
                        panel_.setOnClickListener(object : EvoVoiceAssistantPanel.OnRetryClickListener {

                            override fun onRetryClick() {

                                if(!isVadEnabled(params)){
                                    dismissPanelAsync()
                                }else{
                                    if(notRecognized){
                                        notRecognized = false
                                        stopRequested = false
                                        showAndStartRecording(params,true)
                                        ExportQueryCallback.notifyRetry()
                                    }else{
                                        restartRecognition()
                                    }
                                }

                            }
                        })

                    }

                }
            }

        }

        // Real-time text follows the config flag, but with the default ASR model it also needs
        // VAD. For example, flag on, default model and vad "0" gives a hidden result view.
        var realTime = EvoVoiceSearchConfigHelper.isRealTimeContentEnabled()

        if(EvoVoiceSearchConfigHelper.isDefaultAsrModel()){
            if(EvoVoiceSearchConfigHelper.isRealTimeContentEnabled()){
                realTime = isVadEnabled(extras)
            }
        }

        panel?.setRealTimeResultViewVisibility(realTime)

        val sWindow = dialog?.window

        // The window is positioned only for search style two or style "1".
        if(EvoVoiceSearchConfigHelper.isSearchStyleTwo() || EvoVoiceSearchConfigHelper.getVoiceSearchStyle() == "1"){
            if(sWindow != null){
                // 有 y_to_top 时贴顶定位，否则贴底
                if(extras != null && extras.containsKey("y_to_top")){
                    // A y_to_top value (0 if it cannot be parsed) pins the dialog to the top at
                    // that offset and resizes for the IME. Without it the dialog sits at the
                    // bottom with y 0.
                    val y = StringUtils2.parseInt(extras["y_to_top"], 0)
                    sWindow.addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
                    sWindow.attributes?.let {
                        it.gravity = Gravity.TOP
                        it.y = y
                        sWindow.attributes = it
                        sWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
                    }
                } else {
                    sWindow.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
                    sWindow.attributes?.let{
                        it.gravity = Gravity.BOTTOM
                        it.y = 0
                        sWindow.attributes = it
                        sWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED)
                    }
                }
            }
        }

        // Per-session state is reset before showing. asrResult starts empty, so a report sent
        // before any result carries an empty string.
        hasStopped = false
        recording = true
        detachedFromWindow = false
        // This arms exactly one stats report for the new session.
        pendingReport = true
        asrResult = ""

        panel?.setDefaultViewState(isVadEnabled(extras))

        panel?.setResultText(ResourceUtil.getString(R.string.text_recognizing_voice))

        dialog?.show()

        // Results are ignored until the engine is actually started below, where this becomes true.
        canResolveResult = false
        this.autoSearch = autoSearch

        val holder = VoiceResultHolder.SingletonHolder.getInstance()

        // The shared result holder records this session's trigger mode.
        holder.setResult(getTriggerMode())

        ULog.i("EvoVoiceAssistantState", "展示录音panel")

        // stopRequested was cleared when this session was requested, so it is true here only if
        // stopRecording has run since then. The user let go too early: status 4 is reported and
        // the engine is not started.
        if (stopRequested) {
            // 提前松手，不发起语音识别
            ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.voice_evo_recording_time_little), 0)
            errorStatus = 4
            reportRecognitionStats()

        } else if (dialog?.isShowing == true) {
            ULog.i("EvoVoiceAssistantState", "startP2TMode")
            canResolveResult = true

            val sid = sessionId

            var extras_asr:HashMap<String, String>? = null

            // Extra ASR options are passed only in style two: the vad flag and any silence limits
            // from extras. Otherwise the engine gets null.
            if(EvoVoiceSearchConfigHelper.isSearchStyleTwo()){

                extras_asr = HashMap<String, String>()

                extras_asr["vad"] = if(isVadEnabled(extras)) "1" else "0"

                extras?.let {
                    if(it.containsKey("max_end_silence")){
                        extras_asr["max_end_silence"] = it["max_end_silence"]!!
                    }

                    if(it.containsKey("max_start_silence")){
                        extras_asr["max_start_silence"] = it["max_start_silence"]!!
                    }
                }
            }

            // sid is the session id stored by startRecord for this request.
            asrEngine.start(sid,extras_asr)

            NotificationCenter.getInstance().post(NotificationDef.N_ON_START_RECORD_FROM_PANEL)

            // Web pages receive status "1" here. dismissPanel sends the matching "0".
            JsSdkBridge.getInstance().dispatchEvent("QKEVT_GLOBAL_SearchRecordStatus", JSONObject()
                .apply { try { put("status", "1") } catch (e: Throwable) { } })

            panel?.startRecordAnimation()
        }

    }

    fun setPanelVisible(visible: Boolean) {
        panel?.setContentVisible(visible)
    }

    /**
     * 发起统计上报
     */
    private fun reportRecognitionStats() {
        // The one-shot guard makes repeated calls in a session send nothing. The fields are read
        // when the background task runs.
        if (pendingReport) {
            ThreadManager.execute { VoiceSceneResolver.reportRecordResult(asrResult, errorStatus, getTriggerMode(), source, autoSearch) }
            pendingReport = false
        }
    }

    /**
     * 权限结果回调
     */
    private fun onPermissionResult(extras: Map<String, String>?, granted: Boolean) {
        if (granted) {
            // A grant starts recording only for VAD sessions with an initialised engine. A non-VAD
            // grant does nothing, because startRecord already reported status 5.
            if (isVadEnabled(extras) && asrEngine.hasInit()) {
                // A release while the permission prompt showed does not end a VAD session.
                stopRequested = false
                ThreadManager.post(ThreadManager.THREAD_UI) { showAndStartRecording(extras,false) }
            }
        } else {
            // A VAD session is reported as denied (status 5) only here, since startRecord skips
            // the report for VAD.
            if (isVadEnabled(extras)) {
                errorStatus = 5
                pendingReport = true
                reportRecognitionStats()
            }
        }
    }

    /**
     * 结束录音，并发起搜索
     */
    private fun stopAndSearch(s: String?,from:String?){

        // Setting hasStopped first makes onRecognitionResult ignore any results that arrive later.
        hasStopped = true

        AiLog.debug("EvoVoiceAssistantState", "stopAndSearch asrResult = $s")

        // The CMS flag is read now and reaches dispatchSearchResult as z.
        val isOptSwitch = CmsConfig.getString("enable_opt_evo_search_judgement", "1") == "1"

        val param = AiModeSearchParam(false, s, false, true, "", "", null)

        // 获取当前的顶层窗口后分发搜索
        MessageBus.getInstance().post(MessageDef.MSG_GET_CURRENT_TOP_WEBWINDOW, 0, 0, ValueCallback<AbsWindow> { window -> dispatchSearchResult(param, from, isOptSwitch, window)})

    }

    /** 记录 search_live_round_id */
    private fun saveLiveRoundId(liveRoundId: String?){
        // Only a non-empty round id is stored as an extra search URL parameter. Null or empty
        // leaves the stored value as it is.
        if (StringUtils2.isNotEmpty(liveRoundId)) {
            SearchUrlBuilder.getInstance().putExtraParam("search_live_round_id", liveRoundId!!)
        }
    }

    /**
     * 隐藏录音panel
     */
    fun dismissPanel() {
        // Does nothing if no dialog was ever built. In style two, dismissing also fires the
        // dismiss listener and so resumeInputOnDismiss.
        if (dialog != null) {
            panel?.stopRecordAnimation()
            dialog?.dismiss()
            JsSdkBridge.getInstance().dispatchEvent("QKEVT_GLOBAL_SearchRecordStatus", JSONObject()
                .apply { try { put("status", "0") } catch (e: Throwable) { } })
        }
    }

    private fun dismissPanelAsync() = ThreadManager.post(ThreadManager.THREAD_UI) { dismissPanel() }
    /**
     * Gives null when the session has no params or no trigger_mode.
     */
    private fun getTriggerMode() = params?.get("trigger_mode")

    /**
     * 根据当前顶层 window 类型，把搜索分发到对应的接收通道：
     * - SearchPageWindow：按当前搜索动作分发，否则发 MSG_EVO_VOICE_SEARCH；
     * - 开启搜索判断优化且非搜索结果页：仅处理 MellaZoPanelWindow；
     * - 其余：按 url 判断 AI 工具类型分发，否则发 MSG_EVO_VOICE_SEARCH。
     */
    private fun dispatchSearchResult(param: AiModeSearchParam, s: String?, z: Boolean, window: AbsWindow?){

        // The branches are checked in order. The search page comes first, then the z rule for
        // windows that are not search results, then URL-based dispatch.
        when {
            window is SearchPageWindow -> {

                // On the search page the search is marked as not running in a web window.
                param.setInWebWindow(false)

                val mgr = AiModelManager

                val inputState = mgr.getSearchAction()

                when {

                    // AI_WRITE is taken only when z is set or the panel never detached. Otherwise
                    // the action falls through to the later checks, such as isAiMode or the
                    // default.
                    inputState == SearchAction.AI_WRITE && (z || !detachedFromWindow) -> {

                        param.setSource("searchbar_voice")

                        param.setSource("searchbar_voice")

                        routeSearchResult(param,"ai_write",MessageDef.MSG_SEARCH_PAGE_CLICK_AI_GENERATE)

                    }
                    inputState == SearchAction.AI_TRANSLATE -> {

                        saveLiveRoundId(s)

                        routeSearchResult(param,"ai_translate",MessageDef.MSG_SEARCH_PAGE_AI_TRANSLATE_SEARCH)
                    }

                    inputState == SearchAction.AI_SCHOLARSHIP -> {

                        saveLiveRoundId(s)

                        routeSearchResult(param,"academic_search",MessageDef.MSG_SEARCH_PAGE_AI_SCHOLARSHIP_SEARCH)

                    }

                    inputState == SearchAction.AI_DEEP_THINK -> {
                        saveLiveRoundId(s)
                        routeSearchResult(param,"",MessageDef.MSG_SEARCH_PAGE_AI_DEEP_THINK_BTN_SEARCH)
                    }

                    // The general AI mode is checked only after the specific tool actions.
                    mgr.isAiMode() -> {

                        saveLiveRoundId(s)

                        routeSearchResult(param,"",MessageDef.MSG_SEARCH_PAGE_AI_MODE_SEARCH)

                    }

                    else -> {
                        saveLiveRoundId(s)
                        // By default a deep-think search is used when deep think is both supported
                        // and selected. Otherwise MSG_EVO_VOICE_SEARCH is sent synchronously with
                        // send, not post.
                        if(mgr.isDeepThinkSupported() && mgr.isDeepThinkSelected()){

                            routeSearchResult(param,"",MessageDef.MSG_SEARCH_PAGE_AI_DEEP_THINK_BTN_SEARCH)

                        }else{
                            MessageBus.getInstance().send(MessageDef.MSG_EVO_VOICE_SEARCH, 0, 0, param)
                        }

                    }

                }

            }

            // With z set, a window that is neither the search page nor a search-result window is
            // handled only when it is an MellaZoPanelWindow. Any other such window, including null,
            // gets no search.
            z && window !is BaseSearchWebWindow -> if (window is WelleVex2PanelWindow) {

                // For a WelleVex2PanelWindow the pending navigate flag is cleared and the query is
                // only logged. No search message is sent.
                MellaZoPanelNavigateManger.setPendingNavigate(false)

                val log_content = param.getQuery()

                MivoViaDebugLogger.dispatchLog(log_content)

            }

            else -> {

                // This branch gets search-result windows, and any window when z is false. The
                // window's URL decides the tool.
                param.setInWebWindow(true)

                val jumpUrl : String? = window!!.url

                // URL checks run in a fixed order: AI write, translate supplement, scholarship,
                // then deep think, which also copies the URL's modality into param.
                if (AiToolCmsManager.getInstance().isAiWriteUrl(jumpUrl)) {

                    param.setSource("searchbar_voice")

                    routeSearchResult(param,"ai_write",MessageDef.MSG_SEARCH_PAGE_CLICK_AI_GENERATE)

                } else if(AiToolRouter.isTranslateSupplementUrl(jumpUrl)){

                    saveLiveRoundId(s)

                    routeSearchResult(param,"ai_translate",MessageDef.MSG_SEARCH_PAGE_AI_TRANSLATE_SEARCH)

                } else if(AiToolCmsManager.getInstance().isAiScholarshipUrl(jumpUrl)){

                    saveLiveRoundId(s)

                    routeSearchResult(param,"academic_search",MessageDef.MSG_SEARCH_PAGE_AI_SCHOLARSHIP_SEARCH)

                } else if (AiToolRouter.isDeepThinkUrl(jumpUrl)) {

                    saveLiveRoundId(s)

                    param.setModality(AiToolRouter.extractModality(jumpUrl))

                    routeSearchResult(param,"",MessageDef.MSG_SEARCH_PAGE_AI_DEEP_THINK_BTN_SEARCH)

                } else {

                    // A modality is read only from a non-empty URL. AI mode search is used only if
                    // a model config exists for it; otherwise a plain voice search is sent.
                    val from = if (TextUtils.isEmpty(jumpUrl)) null else AiToolRouter.extractModality(jumpUrl)

                    if(!TextUtils.isEmpty(from) && AiModelConfigManager.getInstance().findModelByModality(from) != null){

                        saveLiveRoundId(s)

                        param.setModality(AiToolRouter.extractModality(jumpUrl))

                        routeSearchResult(param,"",MessageDef.MSG_SEARCH_PAGE_AI_MODE_SEARCH)

                    }else{
                        saveLiveRoundId(s)
                        MessageBus.getInstance().send(MessageDef.MSG_EVO_VOICE_SEARCH, 0, 0, param)
                    }

                }
            }
        }
    }

    /**
     * 识别出错：处理错误并上报
     */
    fun handleError(sessionId: String?, errorCode: Int, liveRoundId: String?) {
        ULog.i("EvoVoiceAssistantState", "handleError errorCode = $errorCode")
        // The error is handled before recording is cleared, because handleRecognitionError acts
        // only while recording is true.
        handleRecognitionError(errorCode, liveRoundId)
        recording = false
        val map = HashMap<String, String>()
        // The stat records the error code, whether the default ASR model is in use, and the cached
        // ASR token only when one is stored.
        map["error_code"] = "" + errorCode
        map["qk_asr"] = if (EvoVoiceSearchConfigHelper.isDefaultAsrModel()) "1" else "0"
        val token = KeyValueStore.getString("QKNUI_ASR_TOKEN_DATA", "")
        if (StringUtils2.isNotEmpty(token)) {
            map["cache_token"] = token
        }
        StatAgent.onEvent(19999, WebWindowConstants.SPEC_VOICE_ASR_ERROR, map)
    }

    fun onDetachedFromWindow() {
        // Once set, later recognition results are ignored, and AI_WRITE dispatch needs z to be
        // set.
        detachedFromWindow = true
    }

    /**
     * 停止录音，可选择同时隐藏录音面板
     */
    fun stopRecording(dismiss: Boolean, delayed: Boolean) {
        // If a posted showAndStartRecording runs after this, it sees stopRequested, shows the
        // too-short toast, reports status 4 and does not start the engine.
        stopRequested = true
        VoiceSearchTiming.onRecordStop()
        if (dismiss) {
            dismissPanelDelayed(delayed)
        }
        // The engine is stopped after the optional dismiss has been run or scheduled.
        asrEngine.stop()
    }

    fun showRecognizingTip() {
        panel?.setTipViewText(ResourceUtil.getString(R.string.text_is_recognizing))
    }

    override fun onAsrEvent(sessionId: String?, message: String?, code: Int) {}

    override fun onNuiEvent(sessionId: String?, event: VoiceRecognitionConstants.NuiEvent?, data: Any?) {}

    override fun onNuiError(sessionId: String?, event: VoiceRecognitionConstants.NuiEvent?, errorCode: Int) {
        // NUI errors carry no round id, so null is passed on.
        ULog.i("EvoVoiceAssistantState", "onNuiError errorCode = $errorCode")
        handleError(sessionId, errorCode, null)
    }

    override fun onQuarkAsrError(sessionId: String?, errorCode: Int, liveRoundId: String?) {
        ULog.i("EvoVoiceAssistantState", "onQuarkASRError errorCode = $errorCode")
        handleError(sessionId, errorCode, liveRoundId)
    }

    override fun startRecord(source: Int, sessionId: String?, extras: Map<String, String>?) {
        // Each request resets the status, clears stopRequested and stores the session id, source
        // and params that later callbacks read.
        errorStatus = 0
        this.sessionId = sessionId
        this.source = source
        this.params = extras
        stopRequested = false
        StartupPerfStat.onFeatureStart("Voice")
        if (PermissionRequester.getInstance().hasPermission(context, "android.permission.RECORD_AUDIO")) {
            // With the permission granted but the engine not initialised, nothing is shown and
            // nothing is reported.
            if (asrEngine.hasInit()) {
                ThreadManager.post(ThreadManager.THREAD_UI) { showAndStartRecording(extras, false) }
            }
            return
        }
        // Non-VAD sessions report status 5 before the prompt appears, and the prompt is still
        // shown.
        if (!isVadEnabled(extras)) {
            errorStatus = 5
            pendingReport = true
            reportRecognitionStats()
        }
        val builder = PermissionRequest2.Builder()
        builder.setDescContent(ResourceUtil.getString(R.string.voice_search_audio_permission_desc_content))
        builder.setDescTitle(ResourceUtil.getString(R.string.audio_permission_desc_title))
        builder.setShowDescDialog(true)
        builder.setScene("VoiceAssistant_StartRecord")
        val request = PermissionRequest2(builder)
        // The user's answer comes back through onPermissionResult with this request's extras.
        PermissionsUtil.requestPermission({ granted -> onPermissionResult(extras, granted) }, request)
    }

    override fun onAsrInfo(sessionId: String?, info: String?) {}

    override fun onTokenExpired() {
        val enabled = CmsConfig.getString("enable_evo_voice_token_expired", "1") == "1"
        // Token expiry triggers the same path as a dismissal, but only in style two and while the
        // CMS flag is on.
        if (EvoVoiceSearchConfigHelper.isSearchStyleTwo() && enabled) {
            resumeInputOnDismiss()
        }
    }

    override fun onVolumeChanged(volume: Float) {
        // 将音量限制在 [-10, -5] 后映射到 0~1
        val level = (Math.min(Math.max(volume / 8.0f, -10.0f), -5.0f) + 10.0f) / 5.0f
        panel?.updateVolume(level)
    }

    override fun onRecognitionResult(finish: Boolean, result: String?, sessionId: String?, liveRoundId: String?) {
        ULog.i("EvoVoiceAssistantState", "finish = $finish, result = $result")
        // Results are used only while the session is not stopped, the panel is attached and the
        // engine has been started.
        if (!hasStopped && !detachedFromWindow && canResolveResult) {
            // Each partial result is kept, so a too-long error can still search the latest text.
            asrResult = result
            if (finish) {
                if (StringUtils2.isEmpty(result)) {
                    // An empty final result goes through the error handling with a fixed code, so
                    // it can end in the retry view or a toast.
                    handleRecognitionError(240100, liveRoundId)
                } else {
                    // With style two and VAD the recording is stopped and the panel closed. With
                    // the tip enabled, the text and the "searching" tip stay for 200 ms first.
                    if (EvoVoiceSearchConfigHelper.isSearchStyleTwo() && isVadEnabled(params)) {
                        if (CmsConfig.getString("enable_evo_voice_show_searching_tip", "1") == "1") {
                            panel?.setResultText(result)
                            panel?.setTipViewText(ResourceUtil.getString(R.string.text_is_searching))
                            stopRecording(true, true)
                        } else {
                            stopRecording(true, false)
                        }
                    } else {
                        VoiceSearchTiming.onRecordEnd()
                    }
                    VoiceSearchTiming.onResult()
                    stopAndSearch(result, liveRoundId)
                    // The success status is set just before the one report for this session.
                    errorStatus = 0
                    reportRecognitionStats()
                }
            } else if (EvoVoiceSearchConfigHelper.isRealTimeContentEnabled()) {
                panel?.setResultText(result)
            }
            return
        }
        ULog.i("EvoVoiceAssistantState",
            "不需要处理result = mHasStop = $hasStopped, mDetachedFromWindowed = $detachedFromWindow, mCanResolveResult$canResolveResult")
    }

    override fun onSpeechData(data: SpeechData?) {}

    override fun onAsrStatus(status: String?) {}

    override fun onDestroy() {
        // Only the dialog reference is dropped. The next showAndStartRecording builds a new dialog
        // and panel.
        dialog = null
    }

    override fun onPause() {
        ULog.i("EvoVoiceAssistantState", "onPause()")
        // Pausing cancels and hides the panel but sends no stats report.
        asrEngine.cancel()
        ThreadManager.post(ThreadManager.THREAD_UI) { dismissPanel() }
    }

    override fun onResume() {
        // The pending flag is cleared only once the app is in the foreground. The request then
        // uses a 100 ms delay instead of the CMS value.
        if (resumePending) {
            if (ScreenUtilHelper.isForeground()) {
                resumePending = false
                MessageBus.getInstance().post(MessageDef.MSG_GET_CURRENT_WINDOW, 0, 0, SearchPageRefreshCallback(this, 100L))
            } else {
                resumePending = true
            }
        }
    }

    override fun onThemeChange() {
        panel?.onThemeChanged()
    }

    override fun stop() {}

}
