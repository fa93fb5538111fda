/*
 * Hosts the image editor screen as a RelativeLayout. On construction it shows a loading dialog and
 * builds the edit history, draft handle and EditorContext, then adds the main canvas panel, a 60dp
 * header and a bottom-aligned tool panel container. The editor's render requests arrive through a
 * lazily created RenderDelegate, which first pushes model resource paths to the native helper and
 * then hands the nodes to the canvas view. Saving runs from showSaveFormatPopup through
 * saveResultImage and an optional security check that waits on the main panel. It then reaches
 * saveImageToGallery, which writes to MediaStore, a Pictures folder fallback or a cloud upload,
 * and afterwards reports statistics and shows a result dialog. Undo and redo events from
 * MainHistory are forwarded to the tool panels, and release tears down the loading dialog, native
 * loader, history scope and main panel.
 */
package com.brarelor

import com.talvovex.home.comment.common.AIUgcImagePickerHelper
import com.bririlin.kmp_ai_studio.image_editor.context.ActionListener
import com.bririlin.kmp_ai_studio.image_editor.context.ContextKeys
import com.bririlin.kmp_ai_studio.image_editor_v2.download.AsResourceDownloadHelper
import com.bririlin.kmp_ai_studio.image_editor_v2.provider.AsEditorManager
import app.errors.ErrorLogger
import errors.ErrorReporter
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import android.content.ContentResolver
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.util.AttributeSet
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.RelativeLayout
import android.widget.Toast
import appcontext.ContextManager
import cms.CmsConfig
import com.brarelor.canvas.AIStudioEditType
import com.brarelor.canvas.LNCanvasNativeHelper
import com.brarelor.canvas.LNCanvasView
import com.brarelor.canvas.LNCanvasViewLibLoader
import com.brarelor.canvas.utils.CanvasImageUtils
import com.brarelor.panel.ToolPanelsContainer
import com.brarelor.panel.resource.MargeImageManger
import com.brarelor.utils.BrareLorWaterMarkUtils
import com.brarelor.utils.TemplateUploader
import com.bririlin.kmp.base.kmp_base.CoroutineScopes
import com.bririlin.kmp.base.utils.FileUtils
import com.bririlin.kmp_ai_studio.image_editor.context.EditorContext
import com.bririlin.kmp_ai_studio.image_editor.context.EditorStateKeys
import com.bririlin.kmp_ai_studio.image_editor.context.RecommendState
import com.bririlin.kmp_ai_studio.image_editor.history.v3.EditHistory
import com.bririlin.kmp_ai_studio.image_editor.render.RenderDelegate
import com.bririlin.kmp_ai_studio.http.data.NodeWrapper
import com.bririlin.kmp_ai_studio.image_editor.resource.ASResourceManager
import com.bririlin.kmp_ai_studio.image_editor_v2.draft.handle.DraftHandle
import com.bririlin.kmp_ai_studio.image_editor_v2.draft.protocol.DraftProtocol
import com.bririlin.kmp_ai_studio.itrace.EditTraceReporter
import com.uc.base.jssdk.JSApiResult
import com.uc.framework.fileupdown.upload.FileUploadRecord
import com.alrivik.base.system.SystemUtil
import com.alrivik.feature.account.AccountManager
import com.alrivik.feature.quamera.dialog.SuspendHelper
import com.alrivik.feature.webwindow.LoadUrlParams
import com.alrivik.ui.toast.ToastManager
import com.ucweb.common.util.msg.MessageDef
import com.ucweb.common.util.network.NetworkUtil
import com.ucweb.common.util.thread.ThreadManager
import app.loading.LoadingDialog
import app.loading.SaveFormatDialog
import app.loading.EditorPreferences
import app.loading.SlideTipDialog
import editorsave.SaveData
import app.history.HistoryEvent
import app.history.HistoryListener
import app.history.HistoryCommand
import edithistory.MainHistory
import jsapi.JsApiCallback
import messagebus.MessageManager
import ai.editor.trace.AiImportTracker
import monitor.SpanTracker
import org.json.JSONObject
import result.Result2
import route.RouteData
import securitydialog.SecurityDialogHost
import app.stat.EditorStatTracker
import appui.DisplayUtil
import java.io.File
import java.io.FileOutputStream
import java.io.OutputStream
import java.util.UUID
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel

/**
 * config supplies the route data read throughout: draft data, image url, cloud-save flag, loading
 * visibility and source. mSecurityExitActionListener is kept and attached to the main panel in
 * applyHistory. The view itself is the HistoryListener passed to MainHistory, which is how undo
 * and redo events reach the tool panels.
 */
class BrareLorMainViewControllerV2 @JvmOverloads constructor(
    context: Context,
    val config: AIStudioMainConfig = AIStudioMainConfig(AIStudioMainConfig.Type.MAIN, RouteData()),
    mSecurityExitActionListener: SecurityDialogHost? = null,
    attrs: AttributeSet? = null,
) : RelativeLayout(context, attrs), HistoryListener<HistoryCommand> {

    /**
     * 将回调包装为 [OnBackClickListener]。
     */
    class CallbackAdapter(private val callback: () -> Unit) : OnBackClickListener {
        override fun onBack() = callback()
    }

    /**
     * Runs startup steps in a fixed order. Listener registration is launched concurrently on Main,
     * the editor preload runs in the current scope and resource paths are synced on Main. The call
     * then suspends until onInitSuccess or onInitFailure completes securityCheckResult, so the
     * enter loading stays until one of the two setup keys fires.
     */
    private suspend fun CoroutineScope.applyHistoryBlock() {
        // 1. 在主线程注册初始化结果监听
        launch {
            withContext(Dispatchers.Main) { registerSetupListeners() }
        }
        // 2. 预加载编辑器
        AsEditorManager.preloadEditor(renderDelegate)
        // 3. 在主线程同步模型资源路径
        withContext(Dispatchers.Main) { syncResourcePaths() }
        // 4. 等待初始化结果
        securityCheckResult.await()

        // 5. 隐藏进入编辑的 Loading
        hideEnterLoading()
    }

    /**
     * 注册初始化成功 / 失败的 sticky 监听。
     */
    private fun registerSetupListeners() {
        // Both listeners are marked with setSticky(true) before registration. A null success
        // parameter is passed on as an empty string, and a failure parameter that is not an
        // Exception yields a null message.
        editorContext.store()
            .register(ContextKeys.setupCanvasKey(), ActionListener { _, param ->
                onInitSuccess(param ?: "")
            }.apply { setSticky(true) })

        editorContext.store()
            .register(
                ContextKeys.setupFailKey(),
                ActionListener { _, param ->
                    onInitFailure((param as? Exception)?.message)
                }.apply { setSticky(true) })
    }

    private fun onInitSuccess(setContext: Any) {
        // Completing the deferred releases anything awaiting securityCheckResult. complete has no
        // effect on an already completed deferred, so only the first success or failure decides
        // the awaited value.
        securityCheckResult.complete(true)
        reportInitSuccess(setContext.toString())
    }

    /**
     * 模型资源就绪时同步对应的资源路径。
     */
    private fun syncResourcePaths() {
        // Each model path is pushed only when the download helper reports that model ready, and a
        // null path becomes an empty string. After the lighting model path is set, the lighting
        // model key in the store is reset to null.
        if (AsResourceDownloadHelper.isModelReady()) {
            setModelResourcePath(AsResourceDownloadHelper.getModelPath() ?: "")
        }
        if (AsResourceDownloadHelper.isLightingModelReady()) {
            setLNModelResourcePath(AsResourceDownloadHelper.getLightingModelPath() ?: "")
            editorContext.store().setValue(ContextKeys.lightingModelKey(), null)
        }
    }

    private fun onInitFailure(message: String?) {
        // The reason carries a SETUP_CANVAS_FAIL prefix. For example, message "oom" gives
        // "SETUP_CANVAS_FAIL oom", and a null message gives "SETUP_CANVAS_FAIL null" through the
        // string template.
        securityCheckResult.complete(false)
        reportInitFailed("SETUP_CANVAS_FAIL ${message}")
    }
    /**
     * 通过 AIUgcImagePickerHelper 处理该地址，结果为空时返回空字符串
     */
    private suspend fun syncUserComment(it:String):String {
        return AIUgcImagePickerHelper.downloadNetUrl(it) ?: ""
    }

    /**
     * Sends each exception it handles to ErrorReporter and then to ErrorLogger together with its
     * message. The key comes from the caller, and coroutines look this element up as their
     * exception handler only when it is built with CoroutineExceptionHandler's key.
     */
    class ErrorLoggingHandler(
        key: CoroutineContext.Key<*>,
    ) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            ErrorReporter.report(exception)
            ErrorLogger.INSTANCE.onError(exception.message, exception)
        }
    }


    /**
     * These views are assigned in initView. Reading them earlier throws, which is why release and
     * getCanvasView check isInitialized first.
     */
    lateinit var mainPanelView: MainPanelViewV2
    lateinit var headerView: BrareLorHeaderViewV2
    lateinit var toolPanelsContainer: ToolPanelsContainer

    private var securityExitListener: SecurityDialogHost? = null

    fun interface OnBackClickListener {
        fun onBack()
    }

    /**
     * Invoked by the header's back button; while it is null the click does nothing.
     */
    private var backClickListener: OnBackClickListener? = null
    /**
     * The save format dialog is created on first use, inside showSaveFormatPopup.
     */
    private val saveFormatPopupManagerLazy = lazy { SaveFormatDialog(context) }
    /**
     * Tracks the SlideTipDialog currently shown; each dialog clears this reference in its dismiss
     * listener.
     */
    private var resultDialog: SlideTipDialog? = null
    /**
     * Readiness flags cached by ensureModelResourcePaths. Once a flag is true it stays true, and
     * the helper is no longer asked about that model.
     */
    private var modelPathReady = false
    private var lightningModelPathReady = false

    /**
     * Both are assigned in initContextAndHistory, which returns before assigning them when the
     * draft handle cannot be created.
     */
    lateinit var mainHistory: MainHistory
    lateinit var editorContext: EditorContext
    /**
     * Bridge built from the draft handle. Its lambda reads mainPanelView only when called, so it
     * works only after initView.
     */
    var canvasBridge: AsCanvasBridgeImpl? = null

    internal val backgroundScope = CoroutineScopes.createBackgroundScope()
    internal val uiScope = CoroutineScopes.createUiScope()
    /**
     * An IO scope with an exception handler that does nothing, handed to EditHistory.create.
     * Uncaught exceptions from coroutines in this scope are absorbed instead of reaching the
     * default handler.
     */
    private var historyScope: CoroutineScope =
        CoroutineScope(Dispatchers.IO + CoroutineExceptionHandler { _, _ -> })
    /**
     * Shared by the EditorContext and the renderDelegate property, so createRenderDelegate runs at
     * most once.
     */
    private val renderDelegateLazy = lazy { createRenderDelegate() }

    /**
     * Kotlin runs initializers in declaration order, so this block runs before uploadingTemplate,
     * securityCheckResult and the renderDelegate delegate below it are set. Main.immediate can run
     * initHistory's block right away when the view is built on the main thread, and any code
     * reached that way cannot rely on those fields yet.
     */
    init {
        securityExitListener = mSecurityExitActionListener
        LNCanvasNativeHelper.setResourceMode()
        showEnterLoading()
        initHistory()
    }

    /**
     * Blocks a second template upload while one is running. It is set before the upload starts and
     * cleared in the success callback.
     */
    val uploadingTemplate = AtomicBoolean(false)

    /**
     * Completed with true or false by the setup listeners and awaited in applyHistoryBlock.
     */
    val securityCheckResult = CompletableDeferred<Boolean>()

    /**
     * Reads the edit info from history and extracts watermark metadata from it. A null at either
     * step, or any thrown error, gives an empty string, so saving continues with an empty comment.
     */
    private suspend fun getWaterMarkUserCommentValue(): String {
        return try {
            val userComment = editorContext.getHistory().getEditInfo() ?: ""
            BrareLorWaterMarkUtils.getLoadMetadata(userComment) ?: ""
        } catch (e: Throwable) {
            ""
        }
    }

    /**
     * Launches the sync on a new IO scope and returns its Job. performSave continues without
     * joining it.
     */
    private fun handleSyncHistory(): Job {
        return CoroutineScope(Dispatchers.IO).launch {
            editorContext.getHistory().sync()
        }
    }

    private fun showEnterLoading() {
        // Skipped when the route asks to hide loading; hideEnterLoading still dismisses the dialog
        // without checking this flag.
        if (!config.routeData.isHideLoading) {
            LoadingDialog.obtain(context)
                .show(ContextManager.getTopActivityContext(), "加载中")
        }
    }

    private fun hideEnterLoading() {
        LoadingDialog.obtain(context)
            .dismissOnMainThread()
    }

    private fun initHistory() {
        // The route's draft data goes to the history and is reported as the success url, empty
        // when null. The steps run in order on Main. Any Exception hides the loading and reports
        // failure with its message, including the uninitialized-property error raised when the
        // draft handle could not be created.
        val url = config.routeData.draftData
        backgroundScope.launch(Dispatchers.Main.immediate) {
            try {
                initContextAndHistory(url)
                initView()
                applyHistory()
                hideEnterLoading()
                reportInitSuccess(url.orEmpty())
            } catch (e: Exception) {
                hideEnterLoading()
                reportInitFailed(e.message.orEmpty())
            }
        }
    }

    internal fun initContextAndHistory(url: String?) {
        val options = config
        // The history is keyed on the route's image url and runs in historyScope. Draft data and
        // origin url are set only when the draft is not blank.
        val controller = EditHistory.create(options.routeData.url, historyScope)
        if (!url.isNullOrBlank()) {
            controller.setDraftData(url)
            controller.setOriginUrl(options.routeData.url)
        }

        // Falls back to a new ASResourceManager when the loader has no resource.
        var res = LNCanvasViewLibLoader.getResource()
        if (res == null) {
            res = ASResourceManager()
        }

        // A random UUID identifies the draft. When creation fails, getOrNull returns null and the
        // method stops here, leaving editorContext, mainHistory and canvasBridge unset.
        val draftHandle = DraftHandle.create(UUID.randomUUID().toString(), DraftProtocol()).getOrNull()
        draftHandle ?: return
        canvasBridge = AsCanvasBridgeImpl(draftHandle) {
            mainPanelView.canvasContentView
        }
        // The EditorContext gets the shared render delegate. It is then made current, so
        // EditorContext.getCurrent in preloadRecommendResourceData returns this instance.
        editorContext = EditorContext(
            controller,
            draftHandle,
            null,
            res,
            renderDelegateLazy.value,
            canvasBridge ?: AsCanvasBridgeImpl(draftHandle) {
                mainPanelView.canvasContentView
            }
        )
        EditorContext.setCurrent(editorContext)
        // MainHistory gets this view as its listener, which routes onUndo and onRedo to the tool
        // panels.
        mainHistory = MainHistory(draftHandle, this)

        // Without preloaded models, the native helper loads its assets. With preloaded models, the
        // paths are set asynchronously in backgroundScope, and a null path is skipped.
        if (!LNCanvasViewLibLoader.isModelFromPreload()) {
            LNCanvasNativeHelper.loadAssetsResource()
        } else {
            backgroundScope.launch {
                AsResourceDownloadHelper.getModelPath()?.let { setModelResourcePath(it) }
                AsResourceDownloadHelper.getLightingModelPath()?.let { setLNModelResourcePath(it) }
            }
        }

        // Loads the history's image key, empty when null, and hands the bitmap to a
        // DraftBitmapListener bound to the same draft handle.
        CanvasImageUtils.getImageFromUrl(
            context,
            controller.imageKey ?: "",
            DraftBitmapListener(draftHandle),
        )
    }

    internal fun initView() {
        val options = config
        // The main panel fills the parent and is added first, so the header and tool panels added
        // later draw above it.
        mainPanelView = MainPanelViewV2(context).also {
            it.initViewModel(
                editorContext,
                options
            )
            addView(
                it,
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT,
            )
        }
        headerView = BrareLorHeaderViewV2(this.context).also {
            it.setOnBackClickListener {
                backClickListener?.onBack()
            }
            it.setPublishTemplateClick {
                // The flag is read and then set as two separate steps on the click thread, and it
                // is cleared from the success callback on an IO coroutine.
                if (uploadingTemplate.get()) {
                    ToastManager.getInstance().showToast("已有模版上传中，请稍后", Toast.LENGTH_SHORT)
                } else {
                    uploadingTemplate.set(true)
                    TemplateUploader.uploadTemplate(success = { _ ->
                        CoroutineScope(Dispatchers.IO).launch {
                            uploadingTemplate.set(false)
                        }
                    })
                }
            }
            it.setOnSaveClickListener(SaveButtonListener(this))
            // the gravity belongs to this layout, not to the header's layout params
            setGravity(Gravity.TOP)
            // The header's 60dp height matches the top margin that adjustPanelMargins gives the
            // main panel.
            addView(
                it,
                RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    DisplayUtil.dpToPx(60),
                ),
            )
        }
        toolPanelsContainer = ToolPanelsContainer(
            this,
            options,
            editorContext,
            mainHistory,
        ).apply {
            this.id = View.generateViewId()
            this.setCallback(PanelSwitchListener(this@BrareLorMainViewControllerV2))
            this@BrareLorMainViewControllerV2.addView(
                this,
                RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT
                ).apply {
                    // Bottom alignment places the panels under the canvas area; the entry panel
                    // height then becomes the main panel's bottom margin.
                    this.addRule(ALIGN_PARENT_BOTTOM)
                }
            )
            // The generate button passes the typed text to mainPanelView.startEdit.
            this.entryPanel.setGenerateButtonClickListener { inputText ->
                mainPanelView.startEdit(
                    inputText, EmptyDismissCallback()
                )
            }
            entryPanel.setInputMode(AIBottomContainer.InputMode.INPUT)
            entryPanel.setInputDialogListener(KeyboardListener(this@BrareLorMainViewControllerV2))
            // Posted so it runs after the pending layout pass, when the entry panel height has
            // been measured.
            post {
                adjustPanelMargins()
            }
        }

        // A fresh RecommendState is stored first. initRecommend is launched on Main only when the
        // route has a non-blank image url.
        editorContext.getStateStore()
            .put(EditorStateKeys.recommendKey(), RecommendState())
        val param = options.routeData.url
        if (!param.isNullOrBlank()) {
            CoroutineScope(Dispatchers.Main).launch {
                initRecommend()
            }
        }
    }

    private fun preloadRecommendResourceData(list: List<Any>?) {
        // A null list is stored as empty. Downloads are prepared on IO only for NodeWrapper
        // entries; entries of other types are stored but not prepared.
        EditorContext.getCurrent()?.setRecommendList(list ?: emptyList())
        CoroutineScope(Dispatchers.IO).launch {
            list?.filterIsInstance<NodeWrapper>()?.forEach { AsResourceDownloadHelper.prepareNodeDownloads(it) }
        }
    }

    private fun adjustPanelMargins() {
        // The bottom margin equals the entry panel's content height, so the canvas ends above the
        // panels; the 60dp top margin clears the header.
        val panelHeight = toolPanelsContainer.entryPanel.getContentContainerHeight()
        mainPanelView.setBottomMargin(panelHeight)
        mainPanelView.setTopMargin(DisplayUtil.dpToPx(60))
    }

    internal fun applyHistory() {
        // Needs both initContextAndHistory and initView to have run. Binds config, history and
        // context to the main panel and attaches its listeners, adding the security exit listener
        // only when one was given. It then starts loading history on a new IO scope without
        // waiting.
        val value = editorContext.getHistory()
        val cfg = editorContext
        mainPanelView.bindEditContext(
            config,
            value,
            cfg
        )
        mainPanelView.setEditHistory(editorContext.getHistory())

        securityExitListener?.let {
            mainPanelView.setOnSecurityExitActionListener(it)
        }

        mainPanelView.setOnButtonStateListener(LoadingModeListener(this))

        mainPanelView.setCanvasReadyActionListener(EmptyRetryCallback())

        CoroutineScope(Dispatchers.IO).launch {
            editorContext.getHistory().load()
        }
    }

    private fun saveResultImage(format: String?, isCloudSave: Boolean, defaultFormat: String?, fromFormatPopup: Boolean) {
        // An explicit format wins over the default. The popup path passes a null default, and the
        // direct path passes a null format. When both are null, the save ends with a format error
        // dialog and stat.
        val actualFormat = format ?: defaultFormat
        if (actualFormat == null) {
            showResultDialog(null, "保存格式错误")
            statSave("format_error", isCloudSave)
            return
        }
        // Saving while offline is blocked only while the CMS key aistudio_securitycheck is 1,
        // which is also its default. The stat reason tells popup saves (netNotConnect) from direct
        // saves (netNotConnect2).
        if (!NetworkUtil.isNetworkConnected() && CmsConfig.getInt(
                "aistudio_securitycheck",
                1
            ) == 1
        ) {
            showResultDialog(null, "网络异常，请检查后重试")
            statSave(if (fromFormatPopup) "netNotConnect" else "netNotConnect2", isCloudSave)
            return
        }

        // Returns silently, with no dialog or stat, when the panel has no result bitmap; this
        // happens before the save loading is shown.
        val bitmap = mainPanelView.resultBitmap ?: return
        // Set when the user cancels the loading dialog. Later steps check it to drop results the
        // user no longer wants.
        val cancelSaveState = AtomicBoolean(false)
        val topContext = ContextManager.getTopActivityContext()
        if (topContext != null) {
            // An open loading dialog is dismissed first so the save dialog replaces it. With no
            // top activity no dialog is shown, but the save still continues.
            if (LoadingDialog.obtain(context).isShowing()) {
                LoadingDialog.obtain(context).dismissOnMainThread()
            }
            // cancelling the loading dialog marks the save as cancelled by the user
            LoadingDialog.obtain(context)
                .showWithDefaultSize(
                    topContext,
                    "保存中"
                ) {
                    cancelSaveState.set(true)
                }
        }
        reportSaveOperations()

        // The security check and save start only when MargeImageManger runs this block after
        // merging.
        MargeImageManger.runWhenMerged {
            checkSecurityAndSave(bitmap, cancelSaveState, actualFormat, isCloudSave)
        }
    }

    private fun reportSaveOperations() {
        // Counts every record plus the current command. Example: record A with lastOperation "X",
        // record B with no lastOperation and log "导入图片", and record C with lastOperation "Y" and
        // needCheckSecurity "1". They give operations "X，Y", operationCount 2, otherCount 0 (B is
        // the import, so it is not counted), securityCount 1 and a ratio of 0.5.
        val operations = StringBuilder()
        val records = buildList<HistoryCommand> {
            addAll(mainHistory.getRecords())
            mainHistory.getCurrent()?.let { add(it) }
        }
        var index = 0
        var operationCount = 0
        var otherCount = 0
        var securityCount = 0
        for (record in records) {
            val extras = record.extras
            val lastOperation = extras?.get("lastOperation")
            val needCheckSecurity = extras?.get("needCheckSecurity") == "1"
            val log = extras?.get("log")
            if (!lastOperation.isNullOrEmpty()) {
                // A full-width comma separates the names. The first non-empty name gets none, even
                // when earlier records had no name.
                if (index > 0 && operations.isNotEmpty()) {
                    operations.append("，$lastOperation")
                } else {
                    operations.append(lastOperation)
                }
            }
            if (!lastOperation.isNullOrEmpty()) {
                operationCount++
            } else if (log != "导入图片") {
                otherCount++
            }
            if (needCheckSecurity) {
                securityCount++
            }
            index++
        }
        EditTraceReporter.reportSaveOperations(
            operationCount,
            otherCount,
            securityCount,
            securityCount.toFloat() / operationCount,
            operations.toString(),
        )
    }

    internal fun hideSaveLoading() {
        LoadingDialog.obtain(context)
            .dismissOnMainThread()
    }

    private fun checkSecurityAndSave(
        bitmap: Bitmap,
        cancelSaveState: AtomicBoolean,
        actualFormat: String,
        isCloudSave: Boolean,
    ) {
        try {
            // When no check is needed, the stat is reported as passed and performSave gets
            // skipSecurityCheck true; after a passed check it gets false. Any Exception thrown
            // while starting either path shows an error dialog, records the stack trace and hides
            // the loading.
            if (needsSecurityCheck()) {
                requestAndHandleSecurityCheck(bitmap, cancelSaveState) { passed ->
                    saveAfterSecurityCheck(bitmap, actualFormat, isCloudSave, cancelSaveState, passed)
                }
            } else {
                EditorStatTracker.reportSecurityCheck(true, bitmap)
                performSave(bitmap, actualFormat, isCloudSave, cancelSaveState, true)
            }
        } catch (exc: Exception) {
            showResultDialog(null, "保存异常")
            statSave(Log.getStackTraceString(exc), isCloudSave)
            hideSaveLoading()
        }
    }

    private fun requestAndHandleSecurityCheck(
        bitmap: Bitmap,
        cancelSaveState: AtomicBoolean,
        onResult: (Boolean) -> Unit,
    ) {
        // Waits for the main panel's result listener, registered with 3. The stat is reported even
        // after a cancel, but onResult runs only when the user has not cancelled.
        mainPanelView.setOnResultListener(3) { passed, _ ->
            EditorStatTracker.reportSecurityCheck(passed, bitmap)
            if (!cancelSaveState.get()) {
                onResult(passed)
            }
        }
    }

    private fun saveAfterSecurityCheck(
        bitmap: Bitmap,
        actualFormat: String,
        isCloudSave: Boolean,
        cancelSaveState: AtomicBoolean,
        success: Boolean,
    ) {
        // A failed check ends here without saving, hides the loading and tells the user.
        if (success) {
            performSave(bitmap, actualFormat, isCloudSave, cancelSaveState, false)
        } else {
            hideSaveLoading()
            showResultDialog(null, "保存失败")
        }
    }

    /**
     * Returns true at the first hit, checked in this order: the CMS filter switch is not 1 (its
     * default is 0, so by default every save is checked); the panel's last security result is not
     * true, with null counting as not true; the current command or any record carries
     * needCheckSecurity "1". The check is skipped only when none of these hit.
     */
    private fun needsSecurityCheck(): Boolean {
        if (CmsConfig.getInt(
                "ai_studio_need_filter_no_security_case",
                0
            ) != 1
        ) {
            return true
        }

        if (mainPanelView.securitySuccess != true) {
            return true
        }

        if (mainHistory.getCurrent()?.extras?.get("needCheckSecurity") == "1") {
            return true
        }

        return mainHistory.getRecords().any { item ->
            item.extras?.get("needCheckSecurity") == "1"
        }
    }

    private fun performSave(
        bitmap: Bitmap,
        format: String,
        isCloudSave: Boolean,
        isUserCancelled: AtomicBoolean,
        skipSecurityCheck: Boolean = false,
    ) {
        // Runs on Main. It starts the history sync, reads the watermark comment (suspending), then
        // starts the save. On an Exception it shows a dialog and a stat unless the user cancelled,
        // and it hides the loading in both cases.
        CoroutineScope(Dispatchers.Main).launch {
            try {
                handleSyncHistory()
                val userComment = getWaterMarkUserCommentValue()
                startSaveProcess(bitmap, format, userComment, isCloudSave, isUserCancelled, skipSecurityCheck)
            } catch (exc: Exception) {
                if (!isUserCancelled.get()) {
                    showResultDialog(null, "保存异常")
                    statSave(Log.getStackTraceString(exc), isCloudSave)
                }
                hideSaveLoading()
            }
        }
    }

    private fun startSaveProcess(
        bitmap: Bitmap,
        format: String,
        userComment: String,
        isCloudSave: Boolean = false,
        cancelSaveState: AtomicBoolean,
        skipSecurityCheck: Boolean
    ) {
        // The timestamp makes the span key distinct per save. The same key and start time are
        // passed on so the span can be finished with the elapsed time. The save itself is posted
        // to ThreadManager with 3.
        val saveTimeStatKey = "save_image_${System.currentTimeMillis()}"
        SpanTracker.start(saveTimeStatKey)
        val startTime = System.currentTimeMillis()
        ThreadManager.post(3) {
            saveWithErrorReport(bitmap, format, userComment, isCloudSave, startTime, saveTimeStatKey, cancelSaveState, skipSecurityCheck)
        }
    }

    private fun saveWithErrorReport(
        bitmap: Bitmap,
        format: String,
        userComment: String,
        isCloudSave: Boolean,
        startTime: Long,
        saveTimeStatKey: String,
        cancelSaveState: AtomicBoolean,
        skipSecurityCheck: Boolean,
    ) {
        try {
            // The result is dropped entirely when the user cancelled: no loading change, dialog or
            // stat follows.
            saveImageToGallery(bitmap, format, userComment, isCloudSave) { success, uri, isCloudResult, file ->
                if (cancelSaveState.get()) return@saveImageToGallery
                val saveTime = System.currentTimeMillis() - startTime
                var fileSize = -1L
                // The size prefers the uri's statSize and falls back to the file length. Example:
                // a null uri and a 2048-byte file give 2048, and having neither gives -1.
                val uriSize = if (uri != null) getSizeOfUri(uri) else -1L
                if (uriSize <= 0L) {
                    file?.let {
                        fileSize = it.length()
                    }
                } else {
                    fileSize = uriSize
                }

                hideSaveLoading()

                // The editing image size defaults to 0 MB when the panel has no canvas view model.
                val sizeOfImage = mainPanelView.canvasViewModel?.getCurrentEditingImageFileSizeInMB() ?: 0.0f

                EditorStatTracker.reportExportComplete(fileSize, format, isCloudSave, sizeOfImage, skipSecurityCheck)

                // Cloud results get their own dialog. state is 1 on success and 2 on failure, and
                // it picks both the message and the page that the action button opens through a
                // LOAD_URL message.
                if (isCloudResult) {
                    val state = if (success) 1 else 2
                    val msg = when (state) {
                        0 -> "保存中，请稍候..."
                        1 -> "已保存到网盘/星河上传文件/AI生图"
                        2 -> "保存失败，请稍后重试"

                        else -> ""
                    }
                    val resultDialog = SlideTipDialog(context, bitmap)
                    resultDialog.setMessage(msg)
                    resultDialog.setAction("查看") {
                        resultDialog.dismiss()
                        val targetUrl = when (state) {
                            1 -> "https://www.cloud-drive.example/?qk_tech=flutter&qk_biz=cloud_disk&qk_module=/clouddrive/main&qk_params={\"statParams\":{},\"flutter_view_mode\":{\"immerse\":true},\"params\":{\"tab\":\"file\",\"dir_path\":\"/星河上传文件/AI生图\"}}"
                            else -> "https://www.cloud-drive.example/?qk_tech=flutter&qk_biz=cloud_disk&qk_module=/clouddrive/main&qk_params={\"statParams\":{},\"flutter_view_mode\":{\"immerse\":true},\"params\":{\"tab\":\"transfer\",\"subTab\":\"upload\"}}"
                        }
                        MessageManager.getInstance().sendMessage(MessageDef.LOAD_URL, 0, 0, LoadUrlParams().apply {
                            this.url = targetUrl
                        })
                    }
                    // On show, a success dialog gets 14f message text size. this.resultDialog is
                    // assigned before show so that the listener finds it, and dismissing the
                    // dialog clears it.
                    resultDialog.setOnShowListener {
                        if (state == 1) {
                            this.resultDialog?.setMessageTextSize(14f)
                        }
                    }
                    resultDialog.setOnDismissListener {
                        this.resultDialog = null
                    }
                    this.resultDialog = resultDialog
                    resultDialog.show()
                } else {
                    // Local results go through showResultDialog; only a success passes the uri,
                    // size and format on to the save view.
                    showResultDialog(bitmap, if (success) "作品保存成功" else "保存失败", success, uri, fileSize, format)
                }
                // Save-click stats are sent only when the panel has a request duration. A success
                // also needs a non-null generate result, while a failure is recorded as
                // bitmapNull5 with the file size.
                val durationTime = mainPanelView.requestDurationTime
                if (durationTime != null) {
                    if (success) {
                        val generateSuccess = mainPanelView.success
                        if (generateSuccess != null) {
                            EditorStatTracker.reportSaveClick(
                                mainPanelView.getGenList(),
                                generateSuccess,
                                mainPanelView.failReason,
                                durationTime.toLong(),
                                mainPanelView.finalUrl,
                                mainPanelView.originUrl,
                                if (isCloudResult) "wangpan" else "local",
                                mainPanelView.prompt,
                                editorContext.getHistory().isFilterTriggered()
                                        || editorContext.getHistory().isSecurityTriggered(),
                                fileSize,
                                if (::editorContext.isInitialized) editorContext.getHistory().getEditInfo() else ""
                            )
                        }
                    } else {
                        statSave("bitmapNull5", config.routeData.isCloudSave, fileSize)
                    }
                }
                // Closes the span_image_save span as a success with file size and elapsed time, or
                // as a failure with elapsed time.
                if (success) {
                    SpanTracker.finishSuccess(
                        "span_image_save",
                        saveTimeStatKey,
                        true,
                        fileSize,
                        saveTime,
                    )
                } else {
                    SpanTracker.finishFailure(
                        "span_image_save",
                        saveTimeStatKey,
                        "保存失败",
                        saveTime,
                    )
                }
            }
        } catch (exc: Exception) {
            // Catches exceptions thrown while the gallery save runs synchronously, such as the
            // IllegalArgumentException for an unsupported format. The span is failed with the
            // exception message, or a fallback text when the message is null, and then a dialog
            // and a stat follow.
            val saveTime = System.currentTimeMillis() - startTime
            SpanTracker.finishFailure(
                "span_image_save",
                saveTimeStatKey,
                exc.message ?: "未知错误",
                saveTime,
            )
            showResultDialog(null, "保存异常")
            statSave(Log.getStackTraceString(exc), config.routeData.isCloudSave)
        }
    }

    private fun getSizeOfUri(uri: Uri): Long {
        return try {
            // Returns -1 when the descriptor cannot be opened or any exception occurs; use closes
            // the descriptor after its size is read.
            val fd = context.contentResolver.openFileDescriptor(uri, "r") ?: return -1L
            fd.use { it.statSize }
        } catch (e: Exception) {
            -1L
        }
    }

    /**
     * Writes Pictures/MyAppFolder/<millis>.<format>. It compresses as JPEG at quality 100 only for
     * exactly lowercase "jpg" and as PNG otherwise, then writes the comment into the file. Returns
     * null when the folder cannot be created or writing throws.
     */
    private fun saveBitmapToPictures(bitmap: Bitmap, format: String, userComment: String): File? {
        val fileName = System.currentTimeMillis().toString() + "." + format
        val imagesDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)

        if (!imagesDir.exists()) {
            imagesDir.mkdirs()
        }

        val waterMarkPath = "MyAppFolder"
        val waterMarkDir = File(imagesDir, waterMarkPath)
        val file = File(waterMarkDir, fileName)

        // The parent folder is created only when it does not already exist; a failed mkdirs skips
        // the write and returns null.
        if (file.parentFile?.exists() == true || file.parentFile?.mkdirs() == true) {
            return try {
                FileOutputStream(file).use { fos ->
                    if (format == "jpg") {
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)
                    } else {
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)
                    }
                    fos.flush()
                }
                BrareLorWaterMarkUtils.writeCommentToFile(file.absolutePath, userComment)
                file
            } catch (e: Exception) {
                null
            }
        }
        return null
    }

    /**
     * Calls back with success, the content uri, whether the result came from the cloud path, and a
     * file. The format is matched case-insensitively against JPG and PNG, and any other format
     * throws before anything is written.
     */
    private fun saveImageToGallery(
        bitmap: Bitmap,
        format: String,
        userComment: String,
        isCloudSave: Boolean = false,
        callback: ((success: Boolean, Uri?, Boolean, file: File?) -> Unit),
    ) {
        val mimeType = when (format.uppercase()) {
            "JPG" -> "image/jpeg"
            "PNG" -> "image/png"
            else -> throw IllegalArgumentException("不支持的格式: $format")
        }

        val filename = System.currentTimeMillis().toString() + "." + format

        // Cloud saves go to the uploader and then return. When the user is logged out, the upload
        // runs after the login prompt calls back. Upload results reach the callback with the cloud
        // flag set to true.
        if (isCloudSave) {
            if (!AccountManager.getInstance().isLogin()) {
                BrareLorImageUploader.requireLogin {
                    saveToCloudAfterLogin(bitmap, format, userComment, callback)
                }
            } else {
                BrareLorImageUploader.saveAndUpload(
                    config.routeData?.source ?: "",
                    bitmap,
                    format,
                    userComment,
                    {},
                    { handleUploadRecord(it, callback) },
                    { handleUploadFailed(callback) },
                )
            }
            return
        }
        val resolver: ContentResolver = context.contentResolver
        val contentValues = ContentValues().apply {
            put(MediaStore.MediaColumns.DISPLAY_NAME, filename)
            put(MediaStore.MediaColumns.MIME_TYPE, mimeType)
            // RELATIVE_PATH is only set from Android Q on.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES)
            }
        }

        var uri: Uri? = null

        try {
            val insertStartTime = System.currentTimeMillis()
            uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues)
            val insertEndTime = System.currentTimeMillis()
            // A null uri means the MediaStore insert failed. The CMS key aistudio_edit_save_img,
            // default 1, decides whether the Pictures fallback runs. The fallback reports success
            // only when the file exists and the broadcast returns OK, and it never carries a uri.
            if (uri == null) {
                val broadcastInsertCost = insertEndTime - insertStartTime
                if (CmsConfig.getInt("aistudio_edit_save_img", 1) == 1) {
                    //图库写入失败，兜底从后端配置控制
                    // fallback path
                    val target = saveBitmapToPictures(bitmap, format, userComment)
                    // 广播
                    if (target != null && target.exists()) {
                        val obj = JSONObject()
                        obj.put("file_path", target.absolutePath)
                        broadcastSavedFile(obj) { result ->
                            if (result?.status == JSApiResult.JsResultStatus.OK) {
                                callback(true, null, false, target)
                            } else {
                                callback(false, null, false, target)
                            }
                        }
                    } else {
                        callback(false, null, false, target)
                    }
                } else {
                    // just callback
                    callback(false, null, false, null)
                }
                return
            }

            val openOutputStreamStartTime = System.currentTimeMillis()

            // When no output stream can be opened, the save fails without a uri; otherwise use
            // closes the stream after compressing.
            val outputStream: OutputStream = resolver.openOutputStream(uri) ?: run {
                val openOutputStreamCost = System.currentTimeMillis() - openOutputStreamStartTime
                callback(false, null, false, null)
                return
            }

            outputStream.use {
                val compressStartTime = System.currentTimeMillis()

                val fNToUpperCase = format.uppercase()
                if (fNToUpperCase == "JPG") {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it)
                } else {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, it)
                }
            }
            // Writing the comment and clearing IS_PENDING on Q and later are best effort: their
            // exceptions are ignored, and the save still reports success.
            try {
                BrareLorWaterMarkUtils.writeCommentToUri(resolver, uri, userComment)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    val updateValues = ContentValues().apply {
                        put(MediaStore.Images.Media.IS_PENDING, 0)
                    }
                    val updateCount = resolver.update(uri, updateValues, null, null)
                }
            } catch (e: Exception) {
            }
            // Success is reported before the media scan broadcast is sent for the new uri.
            callback(true, uri, false, null)
            val mediaScanIntent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
            mediaScanIntent.data = uri
            context.sendBroadcast(mediaScanIntent)

        } catch (e: Exception) {
            // Any exception from the insert, opening the stream or compressing reports failure
            // with no uri and no file.
            callback(false, null, false, null)
        }
    }

    /**
     * Runs the same upload as the logged-in path, after requireLogin calls back.
     */
    private fun saveToCloudAfterLogin(
        bitmap: Bitmap,
        format: String,
        userComment: String,
        callback: ((success: Boolean, Uri?, Boolean, file: File?) -> Unit),
    ) {
        BrareLorImageUploader.saveAndUpload(
            config.routeData?.source ?: "",
            bitmap,
            format,
            userComment,
            {},
            { handleUploadRecord(it, callback) },
            { handleUploadFailed(callback) },
        )
    }

    /**
     * Reports UNKNOWN_ERROR when the path is empty or the file is missing. Otherwise it broadcasts
     * the path through SystemUtil and returns OK with status "1".
     */
    private fun broadcastSavedFile(params: JSONObject, callback: JsApiCallback) {
        val filePath = params.optString("file_path")
        if (filePath.isNullOrEmpty() || !FileUtils.exists(filePath)) {
            callback.onResult(
                JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, "file not exist")
            )
            return
        }
        SystemUtil.sendBroadcast(ContextManager.getApplicationContext(), filePath)
        val resultObj = JSONObject()
        try {
            resultObj.put("status", "1")
        } catch (ignore: Exception) {
        }
        callback.onResult(JSApiResult(JSApiResult.JsResultStatus.OK, resultObj))
    }

    /**
     * Returns true only when the tool panel container popped a panel, so the caller handles back
     * otherwise.
     */
    fun handleBackPressed(): Boolean {
        if (toolPanelsContainer.popPanel(true, false)) {
            return true
        }
        return false
    }

    /**
     * Can run before initialization finishes, because the history scope and the main panel are
     * touched only when their lateinit fields are set.
     */
    fun release() {
        if (LoadingDialog.obtain(context).isShowing()) {
            LoadingDialog.obtain(context).dismissOnMainThread()
        }
        LNCanvasViewLibLoader.release()
        if (::editorContext.isInitialized) {
            editorContext.getHistory().scope.cancel()
        }
        if (::mainPanelView.isInitialized) {
            mainPanelView.release()
        }
        CanvasImageUtils.clearCache()
    }

    private fun showResultDialog(
        bitmap: Bitmap?,
        savedText: String,
        success: Boolean = false,
        uri: Uri? = null,
        size: Long = 0L,
        format: String = "",
    ) {
        // A success opens the save view synchronously with a SaveData holding the bitmap, resolved
        // path, uri, size and format. Any other case shows a tip dialog with the text and tracks
        // it in resultDialog until it is dismissed.
        if (success) {
            val info = SaveData()
            info.setBitmap(bitmap)
            val path = getPathFromUri(this.context, uri)
            info.setUrl(path)
            info.setUri(uri)
            info.setSize(size)
            info.setFormat(format)
            MessageManager.getInstance().sendMessageSync(MessageDef.MSG_AI_EDITOR_OPEN_SAVE_VIEW, 0, 0, info)
        } else {
            resultDialog =
                SlideTipDialog(context, bitmap).apply {
                    setMessage(savedText)
                }
            resultDialog!!.setOnDismissListener {
                resultDialog = null
            }
            resultDialog!!.show()
        }
    }

    /**
     * Content uris are resolved through the MediaStore data column of the first row, giving null
     * when there are no rows. File uris give their path, http and https uris give their string
     * form, and a null uri or any other scheme gives null.
     */
    private fun getPathFromUri(context: Context, uri: Uri?): String? = when (uri?.scheme) {
        ContentResolver.SCHEME_CONTENT -> {
            val projection = arrayOf(MediaStore.Audio.Media.DATA)
            val cursor = context.contentResolver.query(uri!!, projection, null, null, null)
            var filePath: String? = null
            if (cursor != null) {
                cursor.use { cur ->
                    if (cur.moveToFirst()) {
                        val columnIndex = cur.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA)
                        filePath = cur.getString(columnIndex)
                    }
                }
            }
            filePath
        }
        ContentResolver.SCHEME_FILE -> uri!!.path
        "http", "https" -> uri!!.toString()
        else -> null
    }

    /**
     * With the popup, the chosen format and cloud flag are used and fromFormatPopup is true.
     * Without it, the stored default format and the route's cloud flag are used. Both paths report
     * export start first.
     */
    internal fun showSaveFormatPopup(showPopup: Boolean) {
        if (showPopup) {
            saveFormatPopupManagerLazy.value.show(this) { format, isCloudSave ->
                try {
                    EditorStatTracker.reportExportStart(showPopup)
                    saveResultImage(format, isCloudSave, null, true)
                } catch (exc: Exception) {
                    showResultDialog(null, "保存异常")
                    statSave(Log.getStackTraceString(exc), isCloudSave)
                }
            }
        } else {
            EditorStatTracker.reportExportStart(showPopup)
            saveResultImage(null, config.routeData.isCloudSave, EditorPreferences.getDefaultSaveFormat(context), false)
        }
    }

    /**
     * Reports the same reason to the import tracker and to the export-failed stat, with the route
     * url (empty when null) and the cloud flag.
     */
    private fun reportInitFailed(reason: String) {
        val options = config
        AiImportTracker.reportFailure(
            options.routeData.url.orEmpty(),
            options.routeData.isCloudSave,
            reason,
        )
        EditorStatTracker.reportExportFailed(
            options.routeData.url.orEmpty(),
            options.routeData.isCloudSave,
            reason,
        )
    }

    private fun reportInitSuccess(url: String) {
        // Needs mainPanelView to be set. A positive size from the view model is reported right
        // away; otherwise the sizes are derived from the bitmap on IO.
        val bitmap = mainPanelView.canvasViewModel?.getCurrentEditImage()
        val byteSize = bitmap?.allocationByteCount
        val sizeInMb = mainPanelView.canvasViewModel?.getCurrentEditingImageFileSizeInMB()
        if (sizeInMb != null && sizeInMb > 0.0f) {
            val options = config
            AiImportTracker.reportSuccess(
                options.routeData.url.orEmpty(),
                options.routeData.isCloudSave,
                url,
                bitmap?.width ?: 0,
                bitmap?.height ?: 0,
                byteSize,
                sizeInMb,
            )
            val pageSource = options.routeData.isCloudSave
            EditorStatTracker.reportSuccess(
                options.routeData.url.orEmpty(),
                pageSource,
                url,
                bitmap?.width ?: 0,
                bitmap?.height ?: 0,
                byteSize,
                sizeInMb,
            )
            return
        }

        CoroutineScope(Dispatchers.IO).launch {
            val fileSizeInMb = if (bitmap != null) {
                // Example: a 1000×1000 ARGB_8888 bitmap has byteCount 4,000,000, which gives about
                // 3.81 MB. When allocationByteCount was null, the byte size falls back to that MB
                // value times 1024*1024. Without a bitmap, width and height are 0 and the sizes
                // are null or 0.
                bitmap.byteCount / 1024.0f / 1024.0f
            } else {
                null
            }

            val options = config
            AiImportTracker.reportSuccess(
                options.routeData.url.orEmpty(),
                options.routeData.isCloudSave,
                url,
                bitmap?.width ?: 0,
                bitmap?.height ?: 0,
                byteSize ?: (fileSizeInMb?.times(1024 * 1024))?.toInt(),
                fileSizeInMb ?: 0.0f,
            )
            val pageSource = options.routeData.isCloudSave
            EditorStatTracker.reportSuccess(
                options.routeData.url.orEmpty(),
                pageSource,
                url,
                bitmap?.width ?: 0,
                bitmap?.height ?: 0,
                byteSize,
                fileSizeInMb,
            )
        }
    }

    /**
     * Called before each effect or filter render. Example: if the model first reports ready on the
     * second call, modelPathReady becomes true then. From that point the path is pushed to the
     * native helper on every call without asking about readiness again. A null path is skipped.
     */
    private fun ensureModelResourcePaths() {
        if (!modelPathReady) {
            modelPathReady = AsResourceDownloadHelper.isModelReady()
        }
        if (modelPathReady) {
            AsResourceDownloadHelper.getModelPath()?.let { modelPath ->
                LNCanvasNativeHelper.setModelResourcePath(modelPath)
            }
        }
        if (!lightningModelPathReady) {
            lightningModelPathReady = AsResourceDownloadHelper.isLightingModelReady()
        }
        if (lightningModelPathReady) {
            AsResourceDownloadHelper.getLightingModelPath()?.let { modelPath ->
                LNCanvasNativeHelper.setLightningModelResourcePath(modelPath)
            }
        }
    }

    internal fun setModelResourcePath(modelPath: String) {
        LNCanvasNativeHelper.setModelResourcePath(modelPath)
    }

    internal fun setLNModelResourcePath(modelPath: String) {
        LNCanvasNativeHelper.setLightningModelResourcePath(modelPath)
    }

    /**
     * Builds five handlers, in this order: effects, filter, layout, mosaic and text. Each handler
     * looks up the canvas through mainPanelView when it is invoked, so rendering needs initView to
     * have run.
     */
    private fun createRenderDelegate(): RenderDelegate {

        return RenderDelegate({ nodes, callback ->
            val callbackApplied = AtomicBoolean(false)
            ensureModelResourcePaths()
            val canvasImpl = mainPanelView.canvasView
            // The AtomicBoolean lets the editor callback fire at most once, however often the
            // native completion runs.
            canvasImpl?.nativeApi?.applyEffect(editorContext, nodes) { _ ->
                // the callback always reports success, and only once
                if (callbackApplied.compareAndSet(false, true)) {
                    callback?.invoke(Result2.success(""))
                }
            }
        }, { node, callback ->
            val callbackApplied = AtomicBoolean(false)
            ensureModelResourcePaths()
            val canvasImplX = mainPanelView.canvasView
            // Filter, layout, mosaic and text pass null as their own completion. They report
            // success right after issuing the call, without waiting for the canvas.
            canvasImplX?.nativeApi?.applyFilter(editorContext, node, null)
            if (callbackApplied.compareAndSet(false, true)) {
                callback?.invoke(Result2.success(""))
            }
        }, { layoutNode, callback ->
            val canvasViewModel = mainPanelView.canvasViewModel
            canvasViewModel?.applyLayout(layoutNode, null)
            callback?.invoke(Result2.success(""))
        }, { mosaic, callback ->
            val canvasImplX = mainPanelView.canvasView
            canvasImplX?.nativeApi?.applyMosaic(editorContext, mosaic, null)
            callback?.invoke(Result2.success(""))
        }, { list, k ->
            val canvasImplX = mainPanelView.canvasContentView
            canvasImplX?.applyText(list.toMutableList(), null)
            k?.invoke(Result2.success(""))
        })
    }

    /**
     * Delegates to the same lazy instance that was handed to EditorContext.
     */
    private val renderDelegate: RenderDelegate by renderDelegateLazy

    /**
     * Undo and redo events from MainHistory go straight to the tool panels, so toolPanelsContainer
     * must have been set by initView before they arrive.
     */
    override fun onRedo(history: HistoryEvent<HistoryCommand>) {
        toolPanelsContainer.onRedo(history)
    }

    override fun onUndo(history: HistoryEvent<HistoryCommand>) {
        toolPanelsContainer.onUndo(history)
    }

    override fun onHistoryUndo(history: HistoryEvent<HistoryCommand>, undoRecord: HistoryCommand) {
        toolPanelsContainer.onHistoryUndo(history, undoRecord)
    }

    /**
     * Returns null until initView has assigned mainPanelView, and also when the panel has no
     * canvas view.
     */
    fun getCanvasView(): LNCanvasView? {
        if (::mainPanelView.isInitialized) {
            return mainPanelView.canvasView
        }
        return null
    }

    /**
     * Requires initView to have run, since mainPanelView is read without an initialization check.
     */
    fun getEditType(): AIStudioEditType? {
        return mainPanelView.editType
    }

    fun setOnBackClickListener(listener: OnBackClickListener) {
        backClickListener = listener
    }

    /**
     * Wraps the lambda in an OnBackClickListener; either overload replaces the previous listener.
     */
    fun setOnBackClickListener(listener: () -> Unit) {
        backClickListener = OnBackClickListener { listener() }
    }

    private fun handleUploadRecord(
        record: FileUploadRecord,
        callback: ((success: Boolean, Uri?, Boolean, File?) -> Unit),
    ) {
        // Runs the callback on main. A cloud success carries the uploaded file when the record has
        // a non-blank path, and null otherwise.
        SuspendHelper.runInMain {
            val filePath = record.filePath
            callback(true, null, true, if (!filePath.isNullOrBlank()) File(record.filePath) else null)
        }
    }

    private fun handleUploadFailed(
        callback: ((success: Boolean, Uri?, Boolean, File?) -> Unit),
    ) {
        SuspendHelper.runInMain {
            callback(false, null, true, null)
        }
    }

    /**
     * Sends a failed save-click stat only when the panel has a request duration. The cloud flag
     * maps to "wangpan" or "local", and imageSize defaults to 0.
     */
    internal fun statSave(
        failReason: String,
        showCloudSave: Boolean = false,
        imageSize: Long = 0L,
    ) {
        val requestDurationTime = mainPanelView.requestDurationTime
        if (requestDurationTime != null) {
            val duration = requestDurationTime.toLong()
            val finalFileSource = if (showCloudSave) "wangpan" else "local"
            EditorStatTracker.reportSaveClick(
                mainPanelView.getGenList(),
                false,
                failReason,
                duration,
                mainPanelView.finalUrl,
                mainPanelView.originUrl,
                finalFileSource,
                mainPanelView.prompt,
                editorContext.getHistory().isFilterTriggered() || editorContext.getHistory().isSecurityTriggered(),
                imageSize,
                if (::editorContext.isInitialized) editorContext.getHistory().getEditInfo() else ""
            )
        }
    }
}
