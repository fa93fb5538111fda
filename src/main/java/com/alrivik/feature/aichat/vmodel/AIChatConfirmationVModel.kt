/*
 * Drives the AI camera confirmation page. It keeps the page state in a StateFlow built from the
 * capture context, and asks a FunctionRequestManager for the function list and suggestions of the
 * cropped image. It then opens the chat window with the saved picture. UI actions arrive through
 * doAction. Sending to chat and running a function go through prepareSaveInfo or saveCropImage,
 * which turn the cropped bitmap into a saved file first. All work runs in a MainScope that
 * handleDestroy cancels when the lifecycle ends; that call also cancels the pending request,
 * releases the pre-uploader and clears the context bitmaps. The top-level runDoFunction and
 * runRequestFunctionInner hold the bodies that doFunction and requestFunctionInner launch.
 */
package com.alrivik.feature.aichat.vmodel

import aichat.track.AIChatStats
import aichat.track.AIChatTrack
import chat.bridge.ImageSource
import com.uc.sdk.ulog.ULog
import com.alrivik.chat.function.FinishType
import com.alrivik.chat.function.FunctionItem
import com.alrivik.chat.function.FunctionQuery
import com.alrivik.chat.function.RequestTask
import com.alrivik.feature.aichat.SaveInfo
import com.alrivik.ui.toast.ToastManager
import kotlinx.coroutines.delay
import aichatstat.FunctionRequestStats
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Rect
import android.widget.ImageView
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import chat.bridge.CameraCaptureParams
import chat.bridge.ChatFileItem
import chat.bridge.ChatOpenParams
import chat.bridge.ImageSelectCallback
import com.bririlin.kmp.base.cms.CMSService
import com.uc.base.jssdk.JsSdkBridge
import com.alrivik.chat.config.ChatBizType
import com.alrivik.chat.config.ChatConfigHolder
import com.alrivik.chat.config.ImageSugConfig
import com.alrivik.chat.config.ImageSugData
import com.alrivik.chat.content.request.SessionPreheatManager
import com.alrivik.chat.function.FunctionRequest
import com.alrivik.chat.function.FunctionRequestManager
import com.alrivik.chat.qk_export.FileSourceType
import com.alrivik.chat.qk_export.MoreInputType
import com.alrivik.chat.trace.ChatTrace
import com.alrivik.chat.trace.TraceEvent
import com.alrivik.chat.trace.Type
import com.alrivik.chat.upload.CameraResultMapper
import com.alrivik.chat.upload.serivce.ChatFileUploader
import com.alrivik.chat.upload.serivce.TaskConfig
import com.alrivik.chat.upload.serivce.UploadSession
import com.alrivik.chat.upload.upload.ChatNativeFileUploadImpl
import com.alrivik.chat.window.ChatWindowState
import com.alrivik.chat.window.WindowControl
import com.alrivik.chat.window.WindowControlImpl
import com.alrivik.chat.window.WindowStateListener
import com.alrivik.feature.aichat.AICaptureConfirmationContext
import com.alrivik.feature.aichat.ChatPrompts
import com.alrivik.feature.aichat.ResultAddressHelper
import com.alrivik.feature.aichat.UploadPreconnector
import com.alrivik.feature.aichat.view.VoiceSearchCallback
import com.alrivik.feature.study.edit.CyleRioHelper
import com.alrivik.feature.study.main.CameraEventHub
import com.alrivik.feature.study.main.ai.AIVqaPreConnectHelper
import com.alrivik.feature.study.main.camera.BitmapFactoryUtils
import com.alrivik.ui.resource.ResourceUtil
import com.alrivik.brivanix.cache.CacheEntry
import com.alrivik.brivanix.cache.CacheManager
import com.alrivik.brivanix.utils.TempImageSaver
import com.ucweb.common.util.msg.MessageDef
import com.ucweb.common.util.thread.ThreadManager
import app.files.FileUtils
import webcache.BitmapCompressor
import app.ui.ExifUtil
import java.io.IOException
import kotlin.coroutines.cancellation.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import messaging.MessageBus
import org.json.JSONObject
import app.scan.model.ImageSource as PageImageSource
import app.scan.model.PaperPageNode
import errors.ErrorReporter
import capturesource.SourceFromUtil
import app.util.BarHeightUtils
import liveevent.ClickCallback
import com.alrivik.base.system.DeviceInfo2
import app.bridge2.AiVoiceConfigHolder

/**
 * Runs one function on the saved crop image through the router. If the result asks to continue in
 * chat, it opens the chat window with the query the result returned.
 */
private suspend fun AIChatConfirmationVModel.runDoFunction(functionItem: FunctionItem) {
    // a function is already being executed
    if (isHandled) {
        return
    }
    // Returns without running anything when no saved image can be prepared or its path is blank,
    // because functions always work on a file path, not on a bitmap.
    val saveInfo: SaveInfo = prepareSaveInfo() ?: return
    val path = saveInfo.path
    if (path.isBlank()) {
        return
    }
    AIChatStats.trackFunction(getBizContext(), functionItem)
    val functionQuery = FunctionQuery(path, saveInfo.cacheId)
    // isHandled is set only around the router call, so a second tap while a function runs is
    // dropped by the check above. It is cleared again before the result is examined.
    isHandled = true
    val result = getResultDispatcher().handleRequest(functionQuery, functionItem)
    isHandled = false
    // A null or unsuccessful result ends quietly; only a successful one may show its message as a
    // toast and chain into chat.
    if (result == null || !result.success) {
        return
    }
    result.message?.let {
        ToastManager.getInstance().showToast(it, 1)
    }
    // For a ChatQuery finish, the result's query text (empty when null) is sent to chat tagged
    // with this page's session and trace ids.
    if (result.finishType == FinishType.ChatQuery) {
        val source = ImageSource(result.query ?: "")
        source.sessionId = getBizContext().sessionId
        source.traceId = getBizContext().traceId
        source.sourceType = "is_mid_vqa_func"
        openChatWindow(source)
    }
}

/**
 * Waits 200 ms, then awaits a preheat request and stores its result in the context. Any exception
 * from the request or the await is swallowed by runCatching and leaves the earlier preheatResult
 * untouched.
 */
private suspend fun AIChatConfirmationVModel.runPreheat(capturePreHeatManager: CapturePreHeatManager) {
    delay(200)
    // a failed preheat is ignored
    val preheat = runCatching { capturePreHeatManager.requestPreheat().await() }.getOrNull()
    if (preheat != null) {
        getBizContext().preheatResult = preheat
    }
}

/**
 * Sends the task to the request manager and merges its answer into the page state. A null answer
 * returns before anything changes, including requestFunctionJob.
 */
private suspend fun AIChatConfirmationVModel.runRequestFunctionInner(task: RequestTask) {
    val result = getFunctionRequestManager().request(task) ?: return
    requestFunctionJob = null

    val oldState = uiState.value
    // Fields the answer left null fall back: the function group keeps the current one and the
    // suggestion config uses the CMS list from getSugConfig, while listSug stays null in that
    // case.
    val functionGroupFinal = result.functionGroup ?: uiState.value.functionGroup
    uiState.value = oldState.copy(
        functionGroup = functionGroupFinal,
        sugConfig = result.sugConfig ?: getSugConfig(),
        listSug = result.sugConfig?.list,
        finishRequestFunctions = true
    )
    // Records where the suggestions came from: "cms" when the answer had no suggestion config,
    // "request" otherwise.
    getBizContext().sugSource = if (result.sugConfig == null) "cms" else "request"
    ULog.e(
        "AICameraConfirm",
        "request function finish success=" + result.isSuccess + " , functions=" + result.functionGroup?.functions?.size +
            " sug=" + result.sugConfig?.list?.size
    )
    AIChatTrack.report(result.isSuccess, result.errorCode, result.debugInfo, getBizContext())
}

/**
 * Page view model that also serves as window state listener, voice callback and image select
 * callback. It registers itself with windowState in init and removes itself in handleDestroy.
 */
class AIChatConfirmationVModel(
    lifecycle: Lifecycle,
    internal val bizContext: AICaptureConfirmationContext,
    private val windowState: ChatWindowState,
    private val windowControl: WindowControl
) : WindowStateListener, VoiceSearchCallback, ImageSelectCallback {

    /**
     * Owns every coroutine this class launches. handleDestroy cancels it, so work launched after
     * destroy is cancelled at once.
     */
    internal val scope: CoroutineScope = MainScope()

    /**
     * Created with no replay and no extra buffer. emit suspends until current collectors take an
     * event, and an event sent while nobody collects is dropped.
     */
    private val eventFlow = MutableSharedFlow<ConfirmationEvent>()

    internal val events: SharedFlow<ConfirmationEvent> get() = eventFlow

    private val functionRequestManager = FunctionRequestManager()

    private val resultDispatcher = AIChatFunctionRouter()

    /**
     * Cached decode of the original image. getOriginBitmapAsync starts it once, and later calls
     * get the same Deferred whether it completed or failed.
     */
    private var originBitmapDeferred: Deferred<Bitmap>? = null

    /**
     * Set by runDoFunction while the router handles a function, so overlapping runs are dropped.
     */
    internal var isHandled = false

    /**
     * Built on first use, which is the preheat launched on an IO thread in init.
     */
    private val preheatManager by lazy { createPreheatManager() }

    /**
     * Read from CMS once on first access; only the value "1" gives true.
     */
    private val forceCloseWindow by lazy { shouldForceCloseWindow() }

    private val cameraPreUploader = AICameraPreUploader(bizContext)

    /**
     * The request whose results are still wanted. collectEvent drops results for any other id, and
     * a newer request cancels this one in requestFunctionInner.
     */
    private var currentRequest: RequestTask? = null

    /**
     * Job launched by requestFunction; runRequestFunctionInner sets it back to null when an answer
     * arrives.
     */
    internal var requestFunctionJob: Job? = null

    /**
     * Posted one second after creation to report that the image was shown. Voice toggle, abandon,
     * opening chat and destroy all remove it, so the show event is only sent if none of them
     * happens first.
     */
    private val showTrackRunnable: Runnable = Runnable { trackImageShow() }

    private val abandonTrackRunnable: Runnable = Runnable { trackImageAbandon() }

    val shownLiveData = MutableLiveData<Boolean>()

    private val sideEffectBus = ClickCallback<CameraEventHub.StudyMainEvent>()

    init {
        // The trace started here is ended in handleDestroy only when bizContext.chatOpened is
        // still false.
        ChatTrace.start(TraceEvent(bizContext.traceId, Type.BIZ, "ai_camera"))
    }

    /**
     * Initial state. The "shoot" scene with captureMode 0 uses CENTER_CROP for both images; every
     * other case uses FIT_CENTER. The crop info holds the session id as id, the image path as
     * cacheId, and the edit cache file as path, or "" when there is none. With no edit cache file,
     * requestFunction and prepareSaveInfo treat the page as having no saved image until a crop is
     * saved.
     */
    internal val uiState = run {
        val mid =
            if ("shoot" == bizContext.sceneType && bizContext.captureMode == 0)
                ImageView.ScaleType.CENTER_CROP
            else
                ImageView.ScaleType.FIT_CENTER

        val imagePath = bizContext.imagePath
        val editCacheFile = CyleRioHelper.getCacheFilePath(imagePath)
        val saveInfo = SaveInfo(
            bizContext.sessionId,
            imagePath,
            if (editCacheFile != null) editCacheFile else ""
        )
        MutableStateFlow(
            CaptureViewState(
                cropImagePath = saveInfo,
                originImageScale = mid,
                previewImageScale = mid,
                sessionId = bizContext.sessionId
            )
        )
    }

    init {
        // Removed again in handleDestroy.
        windowState.addStateListener(this)

        lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onResume(owner: LifecycleOwner) {
                super.onResume(owner)
                // Each resume re-runs the upload preconnect, not only the first one.
                UploadPreconnector.INSTANCE.preconnectUpload()
            }

            override fun onDestroy(owner: LifecycleOwner) {
                handleDestroy()
            }
        })

        AIChatStats.statShow(bizContext)
        // The show event fires after 1000 ms unless one of the removals runs first.
        ThreadManager.postDelayed(ThreadManager.THREAD_UI, showTrackRunnable, 1000L)

        AIVqaPreConnectHelper.preConnect()

        // Three coroutines start together: the function-result collector, collectEvents given the
        // whole view model, and the preheat on the IO dispatcher.
        scope.launch {
            collectEvent()
        }
        scope.launch {
            collectEvents(this@AIChatConfirmationVModel)
        }
        scope.launch(Dispatchers.IO) {
            preheat()
        }
    }

    /**
     * Builds suggestions from the CMS value split on "|", each tagged with from "0". For example,
     * "a|b|c" gives three suggestions a, b and c. The two default prompts are returned when the
     * value is null or empty, or when the parsing throws.
     */
    internal fun getSugConfig(): ImageSugConfig {
        val paramConfig = CMSService.getParamConfig("cms_camera_ai_tab_result_page_query_list", null)
        val config = ImageSugConfig(
            listOf(
                ImageSugData().apply {
                    // The defaults read the first two description prompts, so that list needs at
                    // least two entries.
                    text = ChatPrompts.PROMPTS.getDescriptionPrompts()[0]
                    from = "0"
                },
                ImageSugData().apply {
                    text = ChatPrompts.PROMPTS.getDescriptionPrompts()[1]
                    from = "0"
                }
            )
        )
        if (paramConfig.isNullOrEmpty()) {
            return config
        }
        try {
            val datas = mutableListOf<ImageSugData>()
            val list = paramConfig.split("|")
            list.forEach {
                datas.add(ImageSugData().apply {
                    text = it
                    from = "0"
                })
            }
            if (datas.isEmpty()) {
                return config
            } else {
                return ImageSugConfig(datas)
            }
        } catch (e: Exception) {
            ErrorReporter.report("")
        }

        return config
    }

    /**
     * Replaces any running request: the previous task is cancelled in the manager before the new
     * one is made. The new id and stage "request" are stored in the context for stats.
     */
    private suspend fun requestFunctionInner(croppedPath: String) {
        currentRequest?.also {
            functionRequestManager.cancel(it)
        }

        val newRequest = RequestTask(path = croppedPath, entry = "ai_camera")
        currentRequest = newRequest
        bizContext.requestId = newRequest.id
        bizContext.stage = "request"
        try {
            // The whole request, including applying its answer, must finish within TIMEOUT_MILLS
            // (3000 ms). On timeout the stage is reset and the CMS suggestions become
            // funcActionRes.
            withTimeout(TIMEOUT_MILLS) {
                runRequestFunctionInner(newRequest)
            }
        } catch (e: TimeoutCancellationException) {
            bizContext.stage = ""
            uiState.value = uiState.value.copy(funcActionRes = getSugConfig())
            FunctionRequestStats.statResult(false, "timeout", "request function timeout", bizContext)
            ULog.e(TAG, "request function timeout , use cms instead")
        } catch (e: Exception) {
            // ensureActive rethrows when this coroutine itself has been cancelled, for example by
            // scope cancellation. Only failures while it is still active fall through to the
            // fallback below.
            currentCoroutineContext().ensureActive()
            // A CancellationException from inside the request while this coroutine is active is
            // not reported as an error, but it still gets the fallback state and a failure stat.
            if (e !is CancellationException) {
                ErrorReporter.reportError("", e)
            }
            bizContext.stage = ""
            uiState.value = uiState.value.copy(funcActionRes = getSugConfig())
            FunctionRequestStats.statResult(false, "code-error", "" + e.message, bizContext)
        }
    }

    // Applies the results of function requests to the page state.
    private suspend fun collectEvent() {
        // Once the matching result is applied, currentRequest is cleared, so a later result with
        // the same id is dropped too. A result without a config falls back to the CMS suggestions.
        functionRequestManager.resultFlow.collect { result ->
            if (result.requestId != currentRequest?.id) {
                return@collect
            }
            currentRequest = null
            uiState.update { it.copy(funcActionRes = result.config ?: getSugConfig()) }
        }
    }

    private fun preheat() {
        preheatManager.preheat()
    }

    /**
     * Writes the bitmap as a compressed temp file on IO, registers it in the image cache and
     * stores the new SaveInfo in uiState. It returns null only when writing the file fails.
     */
    private suspend fun saveCropImage(bitmap: Bitmap): SaveInfo? {
        return withContext(Dispatchers.IO) {
            val saveInfo = uiState.value.cropImagePath
            // The SaveInfo id holds the bitmap key, so saving the same bitmap again returns the
            // stored info without writing a new file.
            if (saveInfo?.id == ResultAddressHelper.bitmapKey(bitmap)) {
                return@withContext uiState.value.cropImagePath
            }
            ULog.i(
                TAG,
                "start save crop image (" + bitmap.width + " * " + bitmap.height + ")"
            )
            val start = System.currentTimeMillis()
            val tempImageSaver = TempImageSaver.getInstance("common")
            val targetFile = FileUtils.createFile(tempImageSaver.newTempPath())
            try {
                // Compressed with quality 0.8. An IOException ends the save with null and leaves
                // uiState unchanged.
                FileUtils.writeBytes(targetFile, BitmapCompressor.compress(bitmap, 0.8f, false), false)
            } catch (e: IOException) {
                return@withContext null
            }
            try {
                // EXIF data is copied from the edit cache file when that file has any. A null
                // cache path (the !!) or any other error just skips this step.
                val editCacheFile = CyleRioHelper.getCacheFilePath(bizContext.imagePath)
                if (ExifUtil.hasExif(CameraResultMapper.mapPath(editCacheFile!!))) {
                    ExifUtil.copyExif(editCacheFile, targetFile.absolutePath, true)
                }
            } catch (e: Throwable) {
                // ignore
            }

            val targetPath = targetFile.absolutePath
            val entity = CacheEntry.ImageCacheEntry()
            entity.filePath = targetFile.absolutePath
            // The cache entry's id becomes the cacheId that is sent along with the path to
            // functions and to chat.
            CacheManager.getInstance().getImageCache().put(entity)

            val imagePath = SaveInfo(
                ResultAddressHelper.bitmapKey(bitmap),
                entity.id,
                targetPath
            )
            uiState.value = uiState.value.copy(cropImagePath = imagePath)
            ULog.i(
                TAG,
                "save crop image finish use " + (System.currentTimeMillis() - start) + "ms path=" + targetPath
            )
            return@withContext imagePath
        }
    }

    /**
     * Returns the context's preview bitmap. When there is none, it decodes one on the calling
     * thread from the edit cache file of the image path and keeps it in the context. Returns null
     * when there is no image path. A null decode is stored too, so the next call decodes again.
     */
    fun getPreviewBitmap(): Bitmap? {
        bizContext.let {
            var previewImage = it.previewBitmap
            if (previewImage != null) return previewImage
            val imagePath: String? = it.imagePath
            if (imagePath != null) {
                val startTime = System.currentTimeMillis()
                previewImage = BitmapFactoryUtils.decodeSampled(
                    CyleRioHelper.getCacheFilePath(imagePath),
                    400L,
                    true
                )
                val width: Int? = previewImage?.width
                val height: Int? = previewImage?.height
                val costTime = System.currentTimeMillis() - startTime
                ULog.i(
                    TAG, "decode preview image (" +
                        width + " * " +
                        height + ") use " +
                        costTime + ""
                )
                it.previewBitmap = previewImage
                return previewImage
            }
        }
        return null
    }

    /**
     * Single entry point for page actions. Each branch either updates uiState directly, records
     * stats, or launches work in scope, so this returns without waiting for that work.
     */
    fun doAction(action: ChatAction) {
        when (action) {
            is ChatAction.Dismiss -> {
                AIChatStats.statDismiss(bizContext)
            }
            is ChatAction.RequestFunction -> {
                requestFunction()
            }
            is ChatAction.UpdateText -> {
                uiState.value = uiState.value.copy(text = action.content)
            }
            is ChatAction.CropAction -> {
                doCrop(action)
            }
            // Goes through the cached Deferred, so repeated DecodeBitmap actions share one decode.
            // A failure is reported and uiState keeps its old image.
            ChatAction.DecodeBitmap -> {
                scope.launch {
                    val originAsync = getOriginBitmapAsync()
                    try {
                        val originBitmap = originAsync.await()
                        uiState.value = uiState.value.copy(
                            originImage = originBitmap,
                            sessionId = bizContext.sessionId
                        )
                    } catch (e: Exception) {
                        ErrorReporter.reportError("", e)
                    }
                }
            }
            is ChatAction.SendText -> {
                AIChatStats.statSendText(bizContext)
                // Null content opens chat with no query, so only the picture is sent.
                openChatWindow(
                    action.content?.let { ImageSource(it) }
                )
            }
            is ChatAction.SendSuggestion -> {
                AIChatStats.statSuggestionClick(bizContext, action.data)
                // from is the 1-based position of the suggestion; for example, index 0 gives "1".
                // A suggestion without text opens chat with no query.
                val query = action.data.text?.let {
                    ImageSource(it).apply {
                        from = "" + (action.index + 1)
                        sessionIdImageCreateTime = bizContext.imageCreateTime
                    }
                }
                openChatWindow(query)
            }
            is ChatAction.SetCancelMode -> {
                uiState.update { it.copy(cancelVoice = action.cancel) }
            }
            is ChatAction.VoiceToggle -> {
                AIChatStats.statVoiceToggle(bizContext)
                // Toggling voice counts as leaving the image: the pending show event is removed
                // and the abandon event is posted instead.
                ThreadManager.removeRunnable(showTrackRunnable)
                ThreadManager.post(ThreadManager.THREAD_UI, abandonTrackRunnable)
                windowControl.toggle(action.isShow)
            }
            is ChatAction.SendVoice -> {
                val text = action.text
                // Null or empty voice text opens nothing.
                if (!text.isNullOrEmpty()) {
                    openChatWindow(
                        ImageSource(text).apply {
                            from = "is_mid_vqa_voice"
                        }
                    )
                }
            }
            is ChatAction.RunFunction -> {
                doFunction(action.index, action.functionItem)
            }
            is ChatAction.SendMidVqa -> {
                AIChatStats.statMidVqa(bizContext, action.text)
                openChatWindow(
                    ImageSource(action.text).apply {
                        from = "is_mid_vqa_boxsend"
                    }
                )
            }
            is ChatAction.SendMidCamera -> {
                scope.launch {
                    // The mid-camera bitmap is saved first, which also replaces the crop info in
                    // uiState. Chat opens only when the saved path is not empty.
                    val saveInfo = saveCropImage(action.bitmap)
                    if (saveInfo != null && saveInfo.path.isNotEmpty()) {
                        // With typed text, the query is that text and the tool scene is empty.
                        // With empty text, the query is empty and the tool scene is
                        // "pati_question". Pre-upload is not requested here, though CMS can still
                        // force it.
                        val param =
                            if (action.text.isNotEmpty()) Pair<String, String>(action.text, "") else Pair<String, String>("", "pati_question")
                        openChatWindow(
                            ImageSource(param.first).apply {
                                from = "send_midcamera_jieti"
                            },
                            param.second,
                            false
                        )
                    }
                }
            }
        }
    }

    /**
     * Saves the new crop before refreshing functions. The order matters because requestFunction
     * reads the crop path that handleCroppedBitmap writes.
     */
    private fun doCrop(action: ChatAction.CropAction) {
        scope.launch {
            // Without a cropped picture the crop page opens on the original first.
            val bitmap = action.bitmap ?: return@launch doCrop(this@AIChatConfirmationVModel, action)
            handleCroppedBitmap(bitmap)
            requestFunction()
        }
    }

    /**
     * Stores the bitmap first so prepareSaveInfo can fall back to it, then saves it to a file.
     */
    internal suspend fun handleCroppedBitmap(bitmap: Bitmap) {
        uiState.update { it.copy(preCropBitmap = bitmap) }
        saveCropImage(bitmap)
    }

    internal fun triggerRequestFunction() {
        requestFunction()
    }

    internal fun getResultDispatcher(): AIChatFunctionRouter = resultDispatcher

    internal fun getFunctionRequestManager(): FunctionRequestManager = functionRequestManager

    /**
     * Each call launches its own coroutine; runDoFunction filters overlapping calls through
     * isHandled.
     */
    private fun doFunction(index: Int, functionItem: FunctionItem): Job {
        return scope.launch {
            runDoFunction(functionItem)
        }
    }

    /**
     * Returns the cached Deferred, or starts the decode in scope, so the decode ends when the
     * scope is cancelled.
     */
    internal fun getOriginBitmapAsync(): Deferred<Bitmap> {
        originBitmapDeferred?.let { return it }
        val deferred = scope.async { decodeOriginalBitmap() }
        originBitmapDeferred = deferred
        return deferred
    }

    /**
     * Runs decodeOriginalBitmapBody on IO and turns a null result into IllegalStateException, so
     * awaiting callers see a failure instead of null.
     */
    internal suspend fun decodeOriginalBitmap(): Bitmap {
        return withContext(Dispatchers.IO) {
            decodeOriginalBitmapBody(this@AIChatConfirmationVModel) ?: throw IllegalStateException("decode origin bitmap failed")
        }
    }

    /**
     * Nothing is requested while there is no crop path. requestFunctionInner catches its own
     * timeout and errors, so the saved crop is pre-uploaded after success, failure or timeout
     * unless this coroutine is cancelled.
     */
    private fun requestFunction() {
        requestFunctionJob = scope.launch {
            val saveInfo = uiState.value.cropImagePath ?: return@launch
            val canCrop = saveInfo.path
            if (canCrop.isEmpty()) {
                return@launch
            }
            requestFunctionInner(canCrop)
            cameraPreUploader.preUpload(saveInfo, TaskConfig())
        }
    }

    /**
     * Cancels the pending show event and the current request, and releases the pre-upload if it is
     * still running. Then it drops the bitmaps held by the context and removes the listener. It
     * ends the trace unless chat was opened, and cancels the scope last.
     */
    private fun handleDestroy() {
        ThreadManager.removeRunnable(showTrackRunnable)
        currentRequest?.let {
            functionRequestManager.cancel(it)
        }
        if (cameraPreUploader.isUploading()) {
            cameraPreUploader.release()
        }
        bizContext.originBitmap = null
        bizContext.previewBitmap = null
        windowState.removeStateListener(this)
        if (!bizContext.chatOpened) {
            ChatTrace.end(bizContext.traceId)
        }
        scope.cancel("onDestroy")
    }

    /**
     * Dispatched to JS only when the context has an image path, which is sent as cacheId.
     */
    private fun trackImageShow() {
        val cacheId = bizContext.imagePath
        if (cacheId != null) {
            val data = JSONObject()
            data.put("cacheId", cacheId)
            JsSdkBridge.getInstance().dispatchEvent("UCEVT_AI_Conformation_Page_Image_Show", data)
        }
    }

    private fun trackImageAbandon() {
        // Also removes the pending show runnable, so the show event cannot fire after the abandon
        // event.
        ThreadManager.removeRunnable(showTrackRunnable)
        val cacheId = bizContext.imagePath
        if (cacheId != null) {
            val data = JSONObject()
            data.put("cacheId", cacheId)
            JsSdkBridge.getInstance().dispatchEvent("UCEVT_AI_Conformation_Page_Image_Abandon", data)
        }
    }

    /**
     * Emits Loading, then opens chat in one of two ways. Without a process callback, it builds
     * ChatOpenParams and sends the open message itself. With a callback, it hands the saved
     * picture, query, tool scene and upload session id to that callback.
     */
    internal fun openChatWindow(query: ImageSource? = null, aiToolScene: String = "", needPreUpload: Boolean = true): Job {
        return scope.launch {
            sendEvent(ConfirmationEvent.Loading)
            val callback = bizContext.processCallbackRef?.get()
            if (callback == null) {
                // prepareSaveInfo may be null here; finishOpenWithoutCallback then returns without
                // opening anything.
                finishOpenWithoutCallback(
                    ChatOpenParams(ChatUploadConfig.getEntryConfig()).apply {
                        traceId = bizContext.traceId
                        pageId = bizContext.pageId
                    },
                    ArrayList(),
                    prepareSaveInfo(),
                    query
                )
                return@launch
            }

            val mPicture = ArrayList<PaperPageNode>()
            // The callback path likewise stops without a saved picture, after Loading has already
            // been emitted.
            val saveInfo: SaveInfo = prepareSaveInfo() ?: return@launch
            val picPath = saveInfo.path
            if (picPath.isBlank()) return@launch

            // Open chat window with saved picture.
            val paperImageNode = PaperPageNode(bizContext.pageId).apply {
                fileImage = PageImageSource(picPath)
                putExtra("camera_from", bizContext.sceneType)
            }

            mPicture.add(paperImageNode)
            // genUploadSessionId is evaluated before onAiRequest is called, and it may take over
            // and release the pre-upload session.
            callback.onAiRequest(
                mPicture,
                bizContext.pageId,
                query,
                aiToolScene,
                bizContext.extraFiles,
                genUploadSessionId(needPreUpload)
            )

            // Swipe gestures are turned off 500 ms later, only when windowControl is a
            // WindowControlImpl with a window.
            ThreadManager.postDelayed(ThreadManager.THREAD_UI, {
                val window = (windowControl as? WindowControlImpl)?.getWindow()
                window?.setEnableSwipeGesture(false)
                window?.setEnableSwipeGesture(false)
            }, 500L)
            // Once chat is opened, neither the show event nor the abandon event is reported.
            ThreadManager.removeRunnable(showTrackRunnable)
            ThreadManager.removeRunnable(abandonTrackRunnable)
        }
    }

    /**
     * Uses the stored crop info, and saves preCropBitmap only when that info is null. It returns
     * null when the result is null or has an empty path.
     */
    internal suspend fun prepareSaveInfo(): SaveInfo? {
        var saveInfo = uiState.value.cropImagePath
        if (saveInfo == null) {
            val preBitmap = uiState.value.preCropBitmap
            if (preBitmap != null) {
                saveInfo = saveCropImage(preBitmap)
            }
        }
        // isNullOrEmpty() != false is true both for a null saveInfo (null != false) and for an
        // empty path. For example, the initial state without an edit cache file holds non-null
        // info with path "", so no save is attempted and null is returned.
        if (saveInfo?.path?.isNullOrEmpty() != false) {
            return null
        }
        return saveInfo
    }

    private fun isForcePreUpload(): Boolean {
        // True only when the CMS value is exactly "1"; the default "0" gives false.
        return "1" == CMSService.getParamConfig("cms_camera_ai_tab_result_page_file_force_pre_upload", "0")
    }

    /**
     * Returns "" unless pre-upload is needed or forced. Otherwise, with a saved picture, it
     * detaches the pre-uploader's session and releases the uploader. Only when native upload is
     * enabled and a session was detached does it return the id from useExistSession; every other
     * case gives "".
     */
    private suspend fun genUploadSessionId(needPreUpload: Boolean): String {
        if (!isForcePreUpload() && !needPreUpload) {
            return ""
        }
        val files = ArrayList<ChatFileItem>()
        val saveInfo = prepareSaveInfo()
        if (saveInfo != null) {
            val path = saveInfo.path
            if (!path.isBlank()) {
                val sourceType = if (SourceFromUtil.isFromCamera(bizContext.sceneType)) {
                    FileSourceType.CAMERA
                } else {
                    FileSourceType.ALBUM
                }
                files.add(ChatFileItem(path, saveInfo.cacheId, null, sourceType))
                val prepareUpload = cameraPreUploader.detachSession()
                cameraPreUploader.release()
                if (ChatUploadConfig.isNativeUploadEnabled() && prepareUpload != null) {
                    return ChatNativeFileUploadImpl.useExistSession(
                        files,
                        prepareUpload.second as ChatFileUploader,
                        prepareUpload.first
                    )
                }
            }
        }
        return ""
    }

    /**
     * Opens chat through the message bus. It attaches the saved picture as a single file item and
     * reuses the detached pre-upload session when there is one. It marks chatOpened and schedules
     * this window to finish.
     */
    private fun finishOpenWithoutCallback(
        chatOpenJsMessage: ChatOpenParams,
        mChatFileItem: MutableList<ChatFileItem>,
        saveInfo: SaveInfo?,
        query: ImageSource?
    ) {
        if (saveInfo == null) {
            return
        }
        val canCrop = saveInfo.path
        if (canCrop.isBlank()) {
            return
        }
        // The query, if any, is stamped with the image creation time and the sync flag from the
        // context.
        chatOpenJsMessage.query = query?.apply {
            sessionIdImageCreateTime = bizContext.imageCreateTime
            syncPullEvents = bizContext.syncPullEvents
        }
        val cacheId = saveInfo.cacheId
        val sourceType = if (SourceFromUtil.isFromCamera(bizContext.sceneType)) {
            FileSourceType.CAMERA
        } else {
            FileSourceType.ALBUM
        }

        val paperImageNode = ChatFileItem(canCrop, cacheId, null, sourceType)

        mChatFileItem.add(paperImageNode)
        val prepareUpload = cameraPreUploader.detachSession()
        cameraPreUploader.release()
        chatOpenJsMessage.uploader = prepareUpload?.second
        chatOpenJsMessage.extInfo = bizContext.extInfo
        chatOpenJsMessage.showKeyboard = false
        chatOpenJsMessage.fromCamera = true
        // The attachment's session id comes from the detached pre-upload when there is one,
        // otherwise from a newly created id.
        val imageSessionId =
            prepareUpload?.first?.sessionId ?: UploadSession.createSessionId()
        chatOpenJsMessage.attachment = CameraCaptureParams(
            imageSessionId,
            MoreInputType.ALBUM,
            mChatFileItem,
            true
        )
        // Set before the message is sent, so handleDestroy will not end the trace.
        bizContext.chatOpened = true
        // With native upload, the attachment gets an upload unit. It reuses the existing session
        // when pre-upload had one, otherwise a new task is built from the file-upload biz config,
        // whose cache must not be null (the !!).
        if (ChatUploadConfig.isNativeUploadEnabled()) {
            if (prepareUpload != null) {
                val session = prepareUpload.first
                chatOpenJsMessage.attachment?.uploadUnit = ChatNativeFileUploadImpl.useExistSession(
                    mChatFileItem,
                    prepareUpload.second as ChatFileUploader,
                    session
                )
            } else {
                val importType = ChatBizType.fileUpload().importType
                val sceneType = ChatBizType.fileUpload().sceneType
                val config = ChatConfigHolder.getConfig().createRepository(ChatBizType.fileUpload().biz).getConfigCache(null)!!
                val uploadUnit = ChatNativeFileUploadImpl.createTask(
                    importType,
                    sceneType,
                    null,
                    config.uploadConfig,
                    mChatFileItem
                )
                chatOpenJsMessage.attachment?.uploadUnit = uploadUnit
            }
        }
        // The finish is posted before the synchronous send below, so this window closes 500 ms
        // after chat is asked to open.
        ThreadManager.postDelayed(
            ThreadManager.THREAD_UI, { windowControl.finish() }, 500L
        )
        MessageBus.getInstance().sendMessageSync(
            MessageDef.MSG_OPEN_CHAT_WINDOW,
            0,
            0,
            chatOpenJsMessage
        )
        ThreadManager.removeRunnable(showTrackRunnable)
        ThreadManager.removeRunnable(abandonTrackRunnable)
    }

    fun getBizContext(): AICaptureConfirmationContext {
        return bizContext
    }

    fun getSideEffectBus(): ClickCallback<CameraEventHub.StudyMainEvent> {
        return sideEffectBus
    }

    fun getEvents(): SharedFlow<ConfirmationEvent> {
        return eventFlow
    }

    /**
     * Launches the emit so callers never suspend; see eventFlow for how events are delivered.
     */
    fun sendEvent(event: ConfirmationEvent): Job {
        return scope.launch {
            eventFlow.emit(event)
        }
    }

    override fun onWindowStateChanged(
        state: WindowStateListener.State,
        oldState: WindowStateListener.State
    ) {}

    /**
     * Forwards the voice cancel flag to the voice view in a map under "cancel".
     */
    override fun onCancelStateChanged(cancel: Boolean) {
        val data = HashMap<String, Any>()
        data.put("cancel", cancel)

        MessageBus.getInstance().sendMessage(MessageDef.MSG_UPDATE_AI_VOICE_VIEW_STATE, 0, 0, data)
    }

    override fun onBoundsChanged(viewRect: Rect) {
        val statusBarHeight = BarHeightUtils.getStatusBarHeight()
        // Vertical offset for the voice assistant: the view's centre minus the status bar and
        // 81.5% of the screen height. For example, centerY 1800, status bar 80 and screen 2000
        // give 1800 − 80 − 1630 = 90.
        val mRecog = (viewRect.centerY() - statusBarHeight - DeviceInfo2.ScreenUtilHelper.getScreenHeight() * 0.815f).toInt()
        val chatConfig = ChatConfigHolder.getConfig().createRepository(ChatBizType.primary().biz).getConfigCache(null)
        AiVoiceConfigHolder.get().callEvoVoiceAssistanceWithAUD(
            1, chatConfig?.agentConfig?.asrBizId, mRecog,
            ResourceUtil.getColor("transparent"),
            ResourceUtil.getColor("transparent"),
            ResourceUtil.getColor("button_blue"),
            -1,
            4.toByte(),
            false
        )

        val data: MutableMap<String, Any> = LinkedHashMap()
        // This view model is passed as "callback", so the voice view reports back through the
        // VoiceSearchCallback methods below.
        data.put("callback", this)
        MessageBus.getInstance().sendMessage(MessageDef.MSG_UPDATE_AI_VOICE_VIEW_STATE, 0, 0, data)

        uiState.update { it.copy(showVoiceOverlay = true) }

        AIChatStats.statVoiceStart(bizContext)
    }

    /**
     * Hides the voice page and clears the overlay flag that onBoundsChanged set.
     */
    override fun onCancel() {
        MessageBus.getInstance().sendEmptyMessage(
            MessageDef.MSG_HIDE_AI_VOICE_PAGE
        )
        uiState.update { it.copy(showVoiceOverlay = false) }
    }

    override fun onError(code: Int) {}

    /**
     * Hides the voice search and clears the overlay flag, as onCancel does.
     */
    override fun onFinish() {
        MessageBus.getInstance().sendEmptyMessage(
            MessageDef.MSG_HIDE_AI_VOICE_SEARCH
        )
        uiState.update { it.copy(showVoiceOverlay = false) }
    }

    override fun onDismiss() {}

    override fun onShow() {
        super<ImageSelectCallback>.onShow()
    }

    override fun onResult(text: String?) {
        // Recognized text takes the same SendVoice path as a UI action, so empty text opens
        // nothing.
        doAction(ChatAction.SendVoice(text))
    }

    companion object {
        private const val TAG = "AICameraConfirm"
        /**
         * Limit, in milliseconds, for one function request in requestFunctionInner.
         */
        private const val TIMEOUT_MILLS = 3000L

        @JvmStatic
        fun createPreheatManager(): SessionPreheatManager = SessionPreheatManager(ChatBizType.primary())

        @JvmStatic
        fun shouldForceCloseWindow(): Boolean =
            CMSService.getParamConfig("cms_camera_ai_tab_result_page_force_close_window", "0") == "1"
    }

    fun getUiState(): StateFlow<CaptureViewState> = uiState
}

