/*
 * Hosts an image editor screen as a vertical layout: a header with back, save, undo and redo
 * controls, a weighted area holding the main panel, and a bottom tool bar with a generate button.
 * An EditHistory, either created here or loaded from a route history key, is shared with the panel
 * and the header. Its observer callbacks post to the main thread, where they refresh the header
 * and drive the panel's undo or redo. Saving starts from the format popup or a direct request and
 * passes a network gate and the panel's security check. startSaveProcess then writes the bitmap on
 * a worker thread to MediaStore, to a direct file or to a cloud upload, and reports through a
 * (success, uri, isCloud) callback, result dialogs and statSave.
 */
package com.brarelor

import android.content.ContentValues
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import appcontext.AppContextHolder
import com.brarelor.canvas.AIStudioEditType
import com.brarelor.cms.AEBottomItemData
import com.brarelor.utils.BrareLorWaterMarkUtils
import com.talvovex.view.BrareLorHeaderView
import com.bririlin.kmp.base.kmp_base.AppContextProvider
import com.bririlin.kmp.base.utils.FileUtils
import com.bririlin.kmp_ai_studio.image_editor.history.v2.EditCommit
import com.bririlin.kmp_ai_studio.image_editor.history.v2.EditHistory
import com.bririlin.kmp_ai_studio.image_editor.history.v2.EditObserver
import com.uc.base.jssdk.JSApiResult
import com.uc.framework.fileupdown.upload.FileUploadRecord
import com.alrivik.base.system.MediaBroadcastHelper
import com.alrivik.feature.account.AccountManager
import com.alrivik.feature.quamera.dialog.SuspendHelper
import com.alrivik.feature.webwindow.WebWindowParams
import com.ucweb.common.util.msg.MessageDef
import com.ucweb.common.util.network.NetworkUtil
import com.ucweb.common.util.thread.ThreadManager
import dialog.BookCaptureProcessor
import app.loading.LoadingDialog
import app.loading.SaveFormatDialog
import app.loading.SlideTipDialog
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.Locale
import jsapi.JsApiCallback
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import messaging.MessageBus
import org.json.JSONObject
import cms.CmsConfig
import com.alrivik.ui.resource.ResourceUtil
import route.RouteData
import securitydialog.SecurityDialogHost
import app.stat.EditorStatTracker
import app.editor.state.EditorState
import com.brarelor.ToolState
import ai.editor.trace.ImageSaveTrace

/**
 * Until editHistory is assigned, any member that reads it (statSave, the undo and redo icons,
 * getWaterMarkUserCommentValue) throws UninitializedPropertyAccessException; on the history-key
 * path that assignment happens in a coroutine after construction returns.
 */
class BrareLorMainViewController(
    context: Context,
    internal val config: AIStudioMainConfig,
    private val securityExitListener: SecurityDialogHost? = null
) : LinearLayout(context) {
    
    /**
     * Tool state for this screen: created in init from the route data, then updated by tool
     * selection (item, position and generate-enabled flag).
     */
    private lateinit var currentMode: EditorState
    private lateinit var containerLayout: FrameLayout
    /**
     * Null until initViews; uses go through ?. so earlier calls are skipped, and statSave then
     * returns without reporting.
     */
    @JvmField internal var mainPanel: MainPanelView? = null
    @JvmField var headerView: BrareLorHeaderView? = null
    @JvmField internal var bottomContainer: AIBottomContainer? = null
    private var backClickListener: OnBackClickListener? = null
    /**
     * Created at the end of initViews, so showSaveFormatPopup(true) before then shows nothing.
     */
    private var formatPopup: SaveFormatDialog? = null
    /**
     * Holds the most recently shown tip dialog; each dismiss listener sets it back to null, and
     * onCloudDialogShown reads it to adjust the text size.
     */
    private var resultDialog: SlideTipDialog? = null
    /**
     * Span tag passed to ImageSaveTrace when a save throws.
     */
    internal val spanImageSaveTag = "span_image_save"
    
    internal val ioScope = AppContextProvider.provide()
    /**
     * Main-thread scope whose exception handler discards failures; it is handed to
     * EditHistory.create on the path without a history key.
     */
    internal var mainScope = CoroutineScope(Dispatchers.Main + CoroutineExceptionHandler { _, _ -> })
    internal lateinit var editHistory: EditHistory
    val asyncScope = CoroutineScope(Dispatchers.IO + CoroutineExceptionHandler { _, _ -> })
    
    /**
     * The function references are passed by position. The first and second end in updateViews with
     * isCommit true and false, the third refreshes only the header, and the fourth refreshes the
     * header through onHistoryUpdated. Each posts its work with SuspendHelper.runInMain.
     */
    private val editHistoryObserver = EditObserver(
        ::onHistoryCommitted,
        ::onHistoryUndone,
        ::onHistoryEditedAsync,
        ::onHistoryRedone
    )
    
    /**
     * Anonymous object used only as an indirection from onToolSelected to handleToolSelection.
     */
    private val toolSelectionListener = object {
        fun onItemSelected(data: AEBottomItemData) {
            handleToolSelection(data)
        }
    }
    
    init {
        orientation = LinearLayout.VERTICAL
        // Built from the route data before any view exists, so initViews and tool selection can
        // read and update it.
        currentMode = EditorState(ToolState.getInstance().createState(config.routeData), null, false)
        val historyKey = config.routeData.historyKey
        // A non-empty key restores history in a coroutine on ioScope; a null or empty key creates
        // a fresh history for the route URL synchronously.
        if (!historyKey.isNullOrEmpty()) {
            ioScope.launch {
                // Loads the history (or starts a new one), then registers the observer and adds
                // the views.
                loadEditHistory(historyKey)
            }
        } else {
            // Order matters: the history must exist before the observer is added and before
            // initViews hands it to the panel.
            editHistory = EditHistory.create(config.routeData.url, mainScope)
            registerHistoryObserver()
            initViews()
        }
    }
    
    /**
     * Convenience constructor with a MAIN config over an empty RouteData and no security listener.
     */
    constructor(context: Context) : this(context, AIStudioMainConfig(AIStudioMainConfig.Type.MAIN, RouteData()))
    
    /**
     * Every child is centered horizontally by default; the bottom bar overrides gravity
     * afterwards.
     */
    private fun createLayoutParams(width: Int, height: Int): LayoutParams {
        return LayoutParams(width, height).apply {
            gravity = Gravity.CENTER_HORIZONTAL
        }
    }
    
    fun interface OnBackClickListener {
        fun onBackClick()
    }
    
    /**
     * Must run after editHistory is assigned, because the panel's setup reads it.
     */
    internal fun initViews() {
        headerView = BrareLorHeaderView(context).apply {
            setOnBackClickListener(::onBackClickView)
            setOnSaveClickListener(SaveFormatCallback(this@BrareLorMainViewController))
            setOnLeftIconClickListener(::onLeftIconClick)
            setOnRightIconClickListener(::onRightIconClick)
        }
        // The header height is a fixed 60 passed through ResourceUtil.resolveValue.
        addView(headerView, createLayoutParams(LayoutParams.MATCH_PARENT, ResourceUtil.resolveValue(60)))
        
        containerLayout = FrameLayout(context).apply {
            // Height 0 with weight 1 makes this container take the space left between the
            // fixed-height header and bottom bar.
            layoutParams = createLayoutParams(LayoutParams.MATCH_PARENT, 0).apply {
                weight = 1f
            }
        }
        addView(containerLayout)
        
        mainPanel = MainPanelView(context).apply {
            setup(config, editHistory)
            onHistoryUpdated(editHistory)
            securityExitListener?.let { setOnSecurityExitActionListener(it) }
            setOnButtonStateListener(LoadingModeCallback(this@BrareLorMainViewController))
            setCanvasReadyActionListener(ControllerRefreshCallback(this@BrareLorMainViewController))
            setHistoryCommitActionListener(HistoryCommitAdapter(this@BrareLorMainViewController))
        }
        containerLayout.addView(mainPanel)
        
        bottomContainer = AIBottomContainer(context, config).apply {
            setToolSelectionCallback(::onToolSelected)
            setGenerateButtonClickListener(::onGenerateClick)
            // The initial input mode comes from the tool state default; later selections recompute
            // it per item in handleToolSelection.
            val inputMode = if (ToolState.getInstance().isDefaultInputMode()) {
                AIBottomContainer.InputMode.INPUT
            } else {
                AIBottomContainer.InputMode.NORMAL
            }
            applyInputMode(inputMode)
            // Inside this apply block currentMode still refers to the controller's field, so
            // generation starts enabled.
            currentMode.generateEnabled = true
        }
        
        // The bottom bar has a fixed height of 123 through resolveValue and is aligned to the
        // bottom.
        val bottomParams = createLayoutParams(LayoutParams.MATCH_PARENT, ResourceUtil.resolveValue(123)).apply {
            gravity = Gravity.BOTTOM
        }
        addView(bottomContainer, bottomParams)
        formatPopup = SaveFormatDialog(context)
    }
    
    fun interface OnSecurityResultListener {
        fun onResult(isSuccess: Boolean)
    }
    
    /**
     * isCommit true ends in mainPanel.undo and false in mainPanel.redo (see updateViews); the work
     * is posted to the main thread because it updates views.
     */
    private fun onEditCommitted(isCommit: Boolean, history: EditHistory, commit: EditCommit) {
        SuspendHelper.runInMain {
            updateViews(history, isCommit, commit)
        }
    }
    
    /**
     * Requires editHistory to be assigned; it adds the single observer instance held in
     * editHistoryObserver.
     */
    internal fun registerHistoryObserver() {
        editHistory.addObserver(editHistoryObserver)
    }
    
    /**
     * Fallback writer used when the MediaStore insert returns null. It writes
     * Pictures/MyAppFolder/<millis>.<format>, for example <millis>.png, and returns null when the
     * subfolder can't be created or writing throws IOException.
     */
    private fun saveBitmapToFile(bitmap: Bitmap, format: String): File? {
        val timeStamp = System.currentTimeMillis().toString()
        val fileName = "$timeStamp.$format"
        val picturesDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
        
        if (!picturesDir.exists()) {
            picturesDir.mkdirs()
        }
        
        val file = File(picturesDir, "MyAppFolder/$fileName")
        
        // The result of the earlier mkdirs on the pictures directory is not checked; only a
        // failure to create the MyAppFolder subfolder returns null.
        if (!file.parentFile.exists() && !file.parentFile.mkdirs()) {
            return null
        }
        
        return try {
            FileOutputStream(file).use { out ->
                val compressFormat = if (format == "jpg") Bitmap.CompressFormat.JPEG else Bitmap.CompressFormat.PNG
                // Only the exact string "jpg" selects JPEG; every other format value writes PNG,
                // always at quality 100.
                bitmap.compress(compressFormat, 100, out)
                out.flush()
            }
            file
        } catch (e: IOException) {
            null
        }
    }
    
    /**
     * Reports its result through callback as (success, uri, isCloud). Cloud saves return before
     * MediaStore is touched. Local saves report isCloud false, with a non-null uri only on the
     * MediaStore success path. An unsupported suffix throws before any callback runs, so the catch
     * in startSaveProcess handles it.
     */
    private fun saveImageToGallery(
        bitmap: Bitmap,
        suffix: String,
        prompt: String,
        isCloud: Boolean = false,
        shareWeChat: Boolean = false,
        callback: (success: Boolean, uri: Uri?, isCloud: Boolean) -> Unit
    ) {
        val upperCase = suffix.uppercase(Locale.ROOT)
        // Case-insensitive: "jpg" and "JPG" both map to image/jpeg; anything other than JPG or PNG
        // throws IllegalArgumentException.
        val mimeType = when (upperCase) {
            "JPG" -> "image/jpeg"
            "PNG" -> "image/png"
            else -> throw IllegalArgumentException("不支持的格式: $suffix")
        }
        
        val fileName = "${System.currentTimeMillis()}.$suffix"
        
        // Cloud path: a signed-out user is sent through login, and its continuation runs
        // saveToCloudAsync; a signed-in user uploads directly. Both branches report success as
        // (true, null, true) and failure as (false, null, true), on the main thread.
        if (isCloud) {
            val loginStatus = AccountManager.getInstance().isLoggedIn()
            
            if (!loginStatus) {
                BrareLorImageUploader.requireLogin { saveToCloudAsync(bitmap, suffix, prompt, callback) }
            } else {
                // Missing route data or a missing source is sent as an empty source string.
                val routeSource = config.routeData?.getSource() ?: ""
                BrareLorImageUploader.saveAndUpload(
                    routeSource,
                    bitmap,
                    suffix,
                    prompt,
                    {},
                    { info -> onSignedInUploadSuccess(callback, info) },
                    { notifyFailureAsync(callback) }
                )
            }
            return
        }
        
        val resolver = context.contentResolver
        val values = ContentValues().apply {
            put(MediaStore.MediaColumns.DISPLAY_NAME, fileName)
            put(MediaStore.MediaColumns.MIME_TYPE, mimeType)
            // RELATIVE_PATH is available only from Android Q; on older versions MediaStore picks
            // the location.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES)
            }
        }
        
        try {
            System.currentTimeMillis()
            val uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
            
            if (uri == null) {
                System.currentTimeMillis()
                // MediaStore insert failed: optionally fall back to writing the file directly
                if (CmsConfig.getInt("aistudio_edit_save_img", 1) == 1) {
                    val file = saveBitmapToFile(bitmap, suffix)
                    // A file that was not written, or that does not exist afterwards, is reported
                    // as (false, null, false).
                    file?.takeIf { it.exists() }?.let {
                        val json = JSONObject().apply {
                            put("file_path", it.absolutePath)
                        }
                        handleFileResult(json, JsResultCallback(callback))
                    } ?: callback(false, null, false)
                } else {
                    callback(false, null, false)
                }
                return
            }
            
            System.currentTimeMillis()
            System.currentTimeMillis()
            val outputStream = resolver.openOutputStream(uri)
            
            if (outputStream == null) {
                callback(false, null, false)
                return
            }
            
            // use closes the stream even if compress throws; such a throw reaches the catch below
            // and is reported as a failure.
            outputStream.use { out ->
                val compressFormat = if (upperCase == "JPG") Bitmap.CompressFormat.JPEG else Bitmap.CompressFormat.PNG
                bitmap.compress(compressFormat, 100, out)
            }
            
            // Success is reported with the MediaStore uri before the media scanner broadcast is
            // sent.
            callback(true, uri, false)
            
            Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE).run {
                data = uri
                context.sendBroadcast(this)
            }
        } catch (e: Exception) {
            callback(false, null, false)
        }
    }
    
    /**
     * Each call gets its own trace id from the current millis, for example save_image_<millis>.
     * The id is opened as a span here and passed to SaveResultCallback together with the start
     * time, bitmap and suffix.
     */
    internal fun startSaveProcess(bitmap: Bitmap, suffix: String, prompt: String, isCloud: Boolean = false, shareWeChat: Boolean = false) {
        val saveTraceId = "save_image_${System.currentTimeMillis()}"
        ImageSaveTrace.startSaveSpan(saveTraceId)
        
        val startTime = System.currentTimeMillis()
        // Runs on a ThreadManager worker so compression and I/O stay off the calling thread. The
        // catch covers only exceptions thrown synchronously inside saveImageToGallery, such as an
        // unsupported suffix, and reports the elapsed time, a result dialog and the stack trace as
        // the stat message.
        ThreadManager.post(3, Runnable { 
            try {
                saveImageToGallery(bitmap, suffix, prompt, isCloud, shareWeChat, SaveResultCallback(startTime, this, bitmap, suffix, saveTraceId))
            } catch (e: Exception) {
                val costTime = System.currentTimeMillis() - startTime
                val errorMsg = e.message ?: "未知错误"
                ImageSaveTrace.reportSaveError(spanImageSaveTag, saveTraceId, errorMsg, costTime)
                showResultDialog(null, "保存异常")
                val stackTrace = Log.getStackTraceString(e)
                statSave(stackTrace, config.routeData.isSaveToCloud())
            }
        })
    }
    
    private fun refreshHeader(history: EditHistory) {
        headerView?.updateHistoryState(history)
    }
    
    /**
     * Returns -1 when the descriptor can't be opened or the provider returns null; otherwise it
     * returns the size the descriptor reports.
     */
    internal fun getFileSizeFromUri(uri: Uri): Long {
        return try {
            context.contentResolver.openFileDescriptor(uri, "r")?.use { it.statSize } ?: -1L
        } catch (e: Exception) {
            -1L
        }
    }
    
    /**
     * A history without a file id is looked up with an empty id.
     */
    internal suspend fun getWaterMarkUserCommentValue(): String {
        val fileId = editHistory.getFileId() ?: ""
        return BrareLorWaterMarkUtils.getLoadMetadata(fileId)
    }
    
    /**
     * Stores the item, switches the panel to it and hides the bottom tip. It then picks INPUT or
     * NORMAL mode and the hint text for that item.
     */
    private fun handleToolSelection(data: AEBottomItemData) {
        currentMode.aeBottomItemData = data
        mainPanel?.switchMode(data)
        bottomContainer?.updateTipShown(false)
        
        val inputMode = if (ToolState.getInstance().isInputMode(data.id)) {
            AIBottomContainer.InputMode.INPUT
        } else {
            AIBottomContainer.InputMode.NORMAL
        }
        bottomContainer?.applyInputMode(inputMode)
        bottomContainer?.setInputHint(data.hindTxt)
    }
    
    /**
     * Dismisses the LoadingDialog obtained for this context; it pairs with showProgressDialog.
     */
    internal fun hideProgressDialog() {
        LoadingDialog.obtain(context).dismissOnMainThread()
    }
    
    /**
     * States 0, 1 and 2 select the progress, saved and failed messages; any other value shows an
     * empty message. The action opens the cloud drive page for that state, and state 1 also gets a
     * 14f message size once the dialog is shown.
     */
    internal fun showCloudSaveDialog(bitmap: Bitmap, state: Int) {
        val message = when (state) {
            0 -> "保存中，请稍候..."
            1 -> "已保存到网盘/云盒上传文件/AI生图"
            2 -> "保存失败，请稍后重试"
            else -> ""
        }
        val dialog = SlideTipDialog(context, bitmap)
        dialog.setMessage(message)
        dialog.setAction("查看") { openCloudDrive(dialog, state, it) }
        dialog.setOnShowListener { onCloudDialogShown(state, it) }
        dialog.setOnDismissListener { onCloudSaveDialogDismissed(it) }
        resultDialog = dialog
        dialog.show()
    }
    
    /**
     * With chooseFormat true, the popup picks the format and destination and continues in
     * onSaveFormatSelected. Otherwise the save goes ahead without asking: the network gate, then a
     * progress dialog and the panel's security check, whose result goes to
     * SaveFormatPopupCallback.
     */
    fun showSaveFormatPopup(chooseFormat: Boolean) {
        if (chooseFormat) {
            formatPopup?.show(this) { format, isCloud -> onSaveFormatSelected(format, isCloud) }
        } else {
            // Being offline blocks the save only while aistudio_securitycheck is 1, its default;
            // with any other value the security check runs even without a network.
            if (!NetworkUtil.isNetworkConnected() && CmsConfig.getInt("aistudio_securitycheck", 1) == 1) {
                showResultDialog(null, "网络失败，请链接网络")
                statSave("netNotConnect2")
                return
            }
            showProgressDialog()
            mainPanel?.checkSecurity(3, SaveFormatPopupCallback(this))
        }
    }
    
    private fun invokeSuccessCallback(callback: (success: Boolean, uri: Uri?, isCloud: Boolean) -> Unit) {
        callback(true, null, true)
    }
    
    private fun notifyFailureAsync(callback: (success: Boolean, uri: Uri?, isCloud: Boolean) -> Unit) {
        SuspendHelper.runInMain {
            notifyFailureCallback(callback)
        }
    }
    
    private fun onHistoryEditedAsync(history: EditHistory, commit: EditCommit?) {
        SuspendHelper.runInMain {
            refreshHeader(history)
        }
    }
    
    /**
     * Generate hands the typed text and an EmptyDismissCallback to the panel's save; nothing
     * happens when there is no panel.
     */
    private fun onGenerateClick(inputText: String) {
        mainPanel?.let { panel ->
            panel.save(inputText, EmptyDismissCallback())
        }
    }
    
    private fun onHistoryUpdated(history: EditHistory) {
        headerView?.updateHistoryState(history)
    }
    
    private fun onNoOpAction() {
    }
    
    /**
     * The upload record is not used; only success is reported, as (true, null, true) on the main
     * thread.
     */
    private fun onUploadSuccess(callback: (success: Boolean, uri: Uri?, isCloud: Boolean) -> Unit, info: FileUploadRecord) {
        SuspendHelper.runInMain {
            invokeSuccessCallback(callback)
        }
    }
    
    private fun notifyUploadFailed(callback: (success: Boolean, uri: Uri?, isCloud: Boolean) -> Unit) {
        callback(false, null, true)
    }
    
    private fun onSaveDialogDismissed(dialog: DialogInterface) {
        resultDialog = null
    }
    
    /**
     * A null result bitmap or a blocked network ends with a dialog and a stat tag. Otherwise a
     * progress dialog stays up while the panel's security check runs, and
     * SaveSecurityCheckCallback receives the bitmap, format and destination. Exceptions thrown
     * synchronously report the stack trace as the stat message.
     */
    private fun onSaveFormatSelected(format: String, isCloud: Boolean) {
        try {
            val resultBitmap = mainPanel?.getResultBitmap()
            if (resultBitmap == null) {
                // The bitmap is null here, so the dialog is built without an image.
                showResultDialog(resultBitmap, "保存失败")
                statSave("bitmapNull1", isCloud)
                return
            }
            
            if (!NetworkUtil.isNetworkConnected() && CmsConfig.getInt("aistudio_securitycheck", 1) == 1) {
                showResultDialog(resultBitmap, "网络失败，请链接网络")
                statSave("netNotConnect", isCloud)
                return
            }
            
            showProgressDialog()
            
            val callback = SaveSecurityCheckCallback(this, resultBitmap, format, isCloud)
            mainPanel?.checkSecurity(3, callback)
        } catch (e: Exception) {
            showResultDialog(null, "保存异常")
            val stackTrace = Log.getStackTraceString(e)
            statSave(stackTrace, isCloud)
        }
    }
    
    /**
     * Continuation after login. It reports through onUploadSuccess and onUploadFailedAsync, which
     * both post to the main thread.
     */
    private fun saveToCloudAsync(bitmap: Bitmap, suffix: String, prompt: String, callback: (success: Boolean, uri: Uri?, isCloud: Boolean) -> Unit) {
        val routeSource = config.routeData?.getSource() ?: ""
        BrareLorImageUploader.saveAndUpload(
            routeSource,
            bitmap,
            suffix,
            prompt,
            {},
            { info -> onUploadSuccess(callback, info) },
            { onUploadFailedAsync(callback) }
        )
    }
    
    private fun onCloudSaveDialogDismissed(dialog: DialogInterface) {
        resultDialog = null
    }
    
    /**
     * Bottom-bar callback: it records the position and the enabled flag on currentMode before the
     * item itself is applied.
     */
    private fun onToolSelected(data: AEBottomItemData, position: Int, enabled: Boolean) {
        currentMode.selectedPosition = position
        currentMode.generateEnabled = enabled
        toolSelectionListener.onItemSelected(data)
    }
    
    /**
     * The header is refreshed first, then the panel: isCommit true calls mainPanel.undo and false
     * calls mainPanel.redo, each with the history and the commit.
     */
    private fun updateViews(history: EditHistory, isCommit: Boolean, commit: EditCommit) {
        headerView?.updateHistoryState(history)
        
        if (isCommit) {
            mainPanel?.undo(history, commit)
        } else {
            mainPanel?.redo(history, commit)
        }
    }
    
    /**
     * Only the saved state gets the smaller 14f message. It reads resultDialog, which
     * showCloudSaveDialog assigned before calling show.
     */
    private fun onCloudDialogShown(state: Int, dialog: DialogInterface) {
        if (state == 1) {
            resultDialog?.setMessageTextSize(14f)
        }
    }
    
    private fun notifyFailureCallback(callback: (success: Boolean, uri: Uri?, isCloud: Boolean) -> Unit) {
        callback(false, null, true)
    }
    
    private fun onHistoryCommitted(history: EditHistory, commit: EditCommit) {
        onEditCommitted(true, history, commit)
    }
    
    /**
     * Dismisses the dialog first, then picks one URL for state 1 and another for every other
     * state, and loads it by posting LOAD_URL on the MessageBus.
     */
    private fun openCloudDrive(dialog: SlideTipDialog, state: Int, view: View) {
        dialog.dismiss()
        
        val url = if (state == 1) {
            "https://www.clouddrive.example/?qk_tech=flutter&qk_biz=cloud_disk&qk_module=/clouddrive/main&qk_params={\"statParams\":{},\"flutter_view_mode\":{\"immerse\":true},\"params\":{\"tab\":\"file\",\"dir_path\":\"/云盒上传文件/AI生图\"}}"
        } else {
            "https://www.clouddrive.example/?qk_tech=flutter&qk_biz=cloud_disk&qk_module=/clouddrive/main&qk_params={\"statParams\":{},\"flutter_view_mode\":{\"immerse\":true},\"params\":{\"tab\":\"transfer\",\"subTab\":\"upload\"}}"
        }
        
        val params = WebWindowParams()
        params.url = url
        MessageBus.getInstance().postMessage(MessageDef.LOAD_URL, 0, 0, params)
    }
    
    private fun notifySuccessCallback(callback: (success: Boolean, uri: Uri?, isCloud: Boolean) -> Unit) {
        callback(true, null, true)
    }
    
    private fun onEmptyAction() {
    }
    
    private fun onHistoryRedone(history: EditHistory, commit: EditCommit) {
        SuspendHelper.runInMain {
            onHistoryUpdated(history)
        }
    }
    
    private fun onUploadFailedAsync(callback: (success: Boolean, uri: Uri?, isCloud: Boolean) -> Unit) {
        SuspendHelper.runInMain {
            notifyUploadFailed(callback)
        }
    }
    
    private fun onHistoryUndone(history: EditHistory, commit: EditCommit) {
        onEditCommitted(false, history, commit)
    }
    
    /**
     * Does nothing when no back listener has been set.
     */
    private fun onBackClickView(view: View) {
        backClickListener?.onBackClick()
    }
    
    private fun onSignedInUploadSuccess(callback: (success: Boolean, uri: Uri?, isCloud: Boolean) -> Unit, info: FileUploadRecord) {
        SuspendHelper.runInMain {
            notifySuccessCallback(callback)
        }
    }
    
    /**
     * An empty file_path, or one that doesn't exist, gets UNKNOWN_ERROR with "file not exist".
     * Otherwise the path goes to MediaBroadcastHelper and the reply is OK with {"status":"1"}.
     */
    fun handleFileResult(params: JSONObject, callback: JsApiCallback) {
        val filePath = params.optString("file_path")
        if (filePath.isNullOrEmpty() || !FileUtils.isFileExist(filePath)) {
            callback.onResult(JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, "file not exist"))
            return
        }
        
        MediaBroadcastHelper.sendBroadcast(AppContextHolder.getAppContext(), filePath)
        
        val resultJson = JSONObject().apply {
            try {
                put("status", "1")
            } catch (e: Exception) {}
        }
        
        callback.onResult(JSApiResult(JSApiResult.JsResultStatus.OK, resultJson))
    }
    
    fun interface OnRetryListener {
        fun onRetry()
    }
    
    /**
     * The left header icon redoes and the right one undoes. Each click also reports the panel's
     * current edit type; the report is skipped when there is no panel.
     */
    private fun onLeftIconClick(view: View) {
        editHistory.redo()
        mainPanel?.let { panel ->
            EditorStatTracker.reportRedoIconClick(panel.getEditType())
        }
    }
    
    /**
     * Reports a save event with the panel's request data, and returns without reporting when there
     * is no panel or no request duration. isgotoWpan selects the api label "wangpan" over "local",
     * and modifyJudge is true when the history can undo or redo.
     */
    internal fun statSave(errorMsg: String, isgotoWpan: Boolean = false, costMs: Long = 0) {
        val pbTime = mainPanel?.getRequestDurationTime()?.toLong() ?: return
        val batchIds = mainPanel?.getGenList()
        val newUrl = mainPanel?.getFinalUrl()
        val originUrl = mainPanel?.getOriginUrl()
        val api = if (isgotoWpan) "wangpan" else "local"
        val prompt = mainPanel?.getPrompt()
        val modifyJudge = editHistory.canUndo() || editHistory.canRedo()
        EditorStatTracker.reportSaveClick(
            batchIds, false, errorMsg, pbTime, newUrl, originUrl,
            api, prompt, modifyJudge, costMs, editHistory.getFileId()
        )
    }
    
    fun interface OnDismissListener {
        fun onDismiss()
    }
    
    /**
     * Shown against the top activity context rather than this view's context.
     */
    private fun showProgressDialog() {
        LoadingDialog.obtain(context).showWithDefaultSize(AppContextHolder.getTopActivityContext())
    }
    
    private fun onRightIconClick(view: View) {
        editHistory.undo()
        mainPanel?.let { panel ->
            EditorStatTracker.reportUndoIconClick(panel.getEditType())
        }
    }
    
    /**
     * On success no dialog is shown here. A BookCaptureProcessor carries the bitmap, the resolved
     * file path, the uri, the start time and filePath (as its tag) to the save view through
     * MSG_AI_EDITOR_OPEN_SAVE_VIEW. Otherwise a tip dialog with the bitmap and message replaces
     * resultDialog, which is cleared on dismiss.
     */
    internal fun showResultDialog(bitmap: Bitmap?, message: String, isSuccess: Boolean = false, uri: Uri? = null, saveStartTime: Long = 0, filePath: String = "") {
        if (isSuccess) {
            val server = BookCaptureProcessor().apply {
                setBitmap(bitmap)
                setFilePath(getFilePathFromUri(context, uri))
                setUri(uri)
                setDuration(saveStartTime)
                setTag(filePath)
            }
            MessageBus.getInstance().sendMessage(MessageDef.MSG_AI_EDITOR_OPEN_SAVE_VIEW, 0, 0, server)
        } else {
            resultDialog = SlideTipDialog(context, bitmap).apply {
                setMessage(message)
                setOnDismissListener { onSaveDialogDismissed(it) }
                show()
            }
        }
    }
    
    /**
     * A null uri has a null scheme and returns null. "file" gives the path, "http" and "https"
     * give the whole string, "content" gives the DATA column, and any other scheme gives null.
     */
    private fun getFilePathFromUri(context: Context, uri: Uri?): String? {
        return when (uri?.scheme) {
            "file" -> uri!!.path
            "http", "https" -> uri!!.toString()
            "content" -> queryDataColumn(context, uri!!)
            else -> null
        }
    }
    
    /**
     * Returns null when the provider gives no cursor or no row; getColumnIndexOrThrow throws if
     * the DATA column is absent.
     */
    private fun queryDataColumn(context: Context, uri: Uri): String? {
        val projection = arrayOf(MediaStore.Images.Media.DATA)
        return context.contentResolver.query(uri, projection, null, null, null)?.use { cursor ->
            if (cursor.moveToFirst()) {
                cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA))
            } else null
        }
    }
    
    /**
     * Reports AIStudioTypeNull until initViews has created the panel.
     */
    val editType: AIStudioEditType?
        get() {
            val panel = mainPanel ?: return AIStudioEditType.AIStudioTypeNull
            return panel.getEditType()
        }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
    }

    fun setOnBackClickListener(listener: OnBackClickListener) {
        backClickListener = listener
    }

    /**
     * Lambda overload: wraps the function in an OnBackClickListener and replaces any listener set
     * earlier.
     */
    fun setOnBackClickListener(listener: () -> Unit) {
        backClickListener = OnBackClickListener { listener() }
    }

}
