/*
 * Hosts the image editor as a transparent, non-swipeable window that fills a container with a
 * BrareLorMainViewControllerV2 built from the route data, and routes every exit (toolbar back,
 * hardware back, security dialog exit) through closeWindow to the registered close listener. After
 * the window closes from either back path, and only once image merging has finished, the current
 * history entry's image key is synced to the server by its source id, and success events are
 * dispatched before and after the sync. Attach and detach manage a one-shot layout listener that
 * reports page visibility, and detach releases the controller.
 */
package com.brarelor

import android.content.Context
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.Toast
import com.brarelor.canvas.view.AISecurityDialogView
import com.brarelor.panel.resource.MargeImageManger
import com.talvovex.home.comment.common.AIUgcImagePickerHelper
import com.talvovex.home.tab.editor.EditorSyncEvent
import com.bririlin.kmp_ai_studio.http.AIStudioDataAPI
import com.bririlin.kmp_ai_studio.image_editor.context.EditorContext
import com.bririlin.kmp_ai_studio.image_editor.history.v2.net.ImageProcessTask
import com.bririlin.kmp_ai_studio.image_editor.history.v3.net.syncEditHistoryByFid
import com.bririlin.kmp_ai_studio.image_editor_v2.draft.handle.DraftImageRef
import com.alrivik.ai.oss.AIOssCallbackResponse
import com.alrivik.feature.quamera.tools.func.ColorResolver
import com.alrivik.ui.base.environment.windowmanager.AbsWindow
import com.alrivik.ui.base.environment.windowmanager.AbsWindowManager
import com.alrivik.ui.base.environment.windowmanager.WindowCallbacks
import com.ucweb.common.util.network.URLUtil
import event.EventDispatcher
import ai.editor.trace.AiImportTracker
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import app.camera.contract.PageInfo
import stat.SpmBuilder
import route.RouteData
import securitydialog.SecurityDialogHost
import app.stat.EditorStatTracker
import upload.UploadHost
import java.util.UUID
import com.ui.edittext.ContextMenuItem

class BrareLorMainWindow(context: Context, absWindowManager: AbsWindowManager, mRouteData: RouteData) : AbsWindow(context), WindowCallbacks,
    SecurityDialogHost, UploadHost, PageInfo {

    /**
     * Stays null until setOnCloseListener is called; closeWindow then notifies nobody.
     */
    private var closeListener: OnCloseListener? = null
    private val routeData: RouteData
    /**
     * Taken once at construction; closeWindow subtracts it to get the stay time.
     */
    private val createdAtMillis = System.currentTimeMillis()
    private lateinit var mContainer: FrameLayout
    internal lateinit var viewController: BrareLorMainViewControllerV2
    /**
     * Holds the dialog currently in mContainer so showSecurityDialog can remove it before adding a
     * new one.
     */
    private var securityDialogView: AISecurityDialogView? = null
    /**
     * Non-null only while the one-shot layout listener is registered and has not yet fired; this
     * lets attach skip re-registering and lets detach know what to remove.
     */
    private var globalLayoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null

    init {
        routeData = mRouteData
        setWindowGroup("aistudio_main")
        setTransparent(true)
        setSingleTop(false)
        setEnableSwipeGesture(false)
        isClickable = true
        // Focus is needed for hardware key events, including back, to reach dispatchKeyEvent.
        isFocusable = true
        windowSwipeHelper.bindWindow(this)
        // Later statistics calls read editFrom, so a missing value is replaced with "unknown"
        // before any of them run.
        if (mRouteData.editFrom == null) {
            mRouteData.editFrom = "unknown"
        }
        try {
            // A fresh session id per window: a random UUID with its hyphens removed, leaving 32
            // hex characters. Any failure is swallowed and the previous id is kept.
            EditorStatTracker.sessionId = UUID.randomUUID().toString().replace("-", "")
        } catch (_: Throwable) {
        }
        EditorStatTracker.reportEditEnter(this, routeData.editFrom)
        EditorStatTracker.exposeEditor(routeData.editFrom)
        mContainer = FrameLayout(context)
        mContainer.layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        )
        mContainer.setBackgroundColor(ColorResolver.resolve("ai_editor_white"))
        // The container goes into the window's layer container; the controller and any security
        // dialog are then stacked inside it, so a dialog added later draws above the editor.
        layerContainer.addView(mContainer)
        val config = AIStudioMainConfig(AIStudioMainConfig.Type.MAIN, mRouteData)
        val controller = BrareLorMainViewControllerV2(context, config, this)
        // Toolbar back: the window is closed first, and the history sync runs afterwards in the
        // background, so closing never waits for the network.
        controller.setOnBackClickListener {
                closeWindow()
                if (EditorContext.currentContext() != null) {
                    // Sync only starts after pending image merges complete, so the history entry
                    // read below reflects the finished image. The whole body runs on an IO
                    // coroutine, and runCatching swallows any failure so it cannot crash the app.
                    MargeImageManger.runWhenMerged {
                        CoroutineScope(Dispatchers.IO)
                            .launch {
                                runCatching {
                                    // Nothing to sync when the history is empty, or when the
                                    // current entry's key is already in the editor context's image
                                    // keys.
                                    if (!controller.mainHistory.hasHistory()) {
                                        return@runCatching
                                    }
                                    // The entry value is cast to a nullable DraftImageRef, so a
                                    // null value gives a null key; a value of another type throws
                                    // and is swallowed by runCatching.
                                    val imageKey = (controller.mainHistory
                                        .getEntry()
                                        .value as DraftImageRef?)?.key
                                    if (controller.editorContext.imageKeys.contains(imageKey)) {
                                        return@runCatching
                                    }
                                    EventDispatcher.dispatch(
                                        "as_sync_history_v3_success_pre",
                                        EditorSyncEvent(config.routeData.sourceId, imageKey)
                                    )
                                    // The lambda turns each image URL into a local value: an http
                                    // URL is downloaded synchronously, and a null download result
                                    // or any exception becomes an empty string. Any other string
                                    // is passed back unchanged.
                                    val result = syncEditHistoryByFid(
                                        config.routeData.sourceId,
                                        imageKey,
                                        10000L,
                                    ) { imageUrl ->
                                        runCatching {
                                            if (URLUtil.isHttpUrl(imageUrl)) {
                                                runBlocking(Dispatchers.IO) {
                                                    AIUgcImagePickerHelper.downloadNetUrl(imageUrl) ?: ""
                                                }
                                            } else {
                                                imageUrl
                                            }
                                        }.getOrDefault("")
                                    }
                                    val responseCode = result.code
                                    // Only an Int code of 0 counts as success; a non-Int or any
                                    // other code skips both the operation update and the success
                                    // event.
                                    if (responseCode is Int && responseCode == 0) {
                                        val data = result.data as ImageProcessTask?
                                        val lastFid = data?.fid
                                        val lastOperation =
                                            controller.mainHistory.currentCommand()?.extras
                                                ?.get("lastOperation")
                                        Log.e(
                                            "updateLastOperation",
                                            "lastOperation=" + lastOperation
                                        )
                                        // The last operation is sent only when the returned fid
                                        // and the current command's "lastOperation" extra are both
                                        // non-blank. The success event below is dispatched whether
                                        // or not this update happens.
                                        if (!lastFid.isNullOrBlank() && !lastOperation.isNullOrBlank()) {
                                            val response =
                                                AIStudioDataAPI.updateLastOperation(
                                                    lastFid, lastOperation
                                                )

                                            Log.e(
                                                "updateLastOperation",
                                                "updateResult=$response"
                                            )
                                        }
                                        EventDispatcher.dispatch(
                                            "as_sync_history_v3_success",
                                            result
                                        )
                                    }
                                }
                            }
                    }
                }
            }
        // Stored only after the back listener is attached; the listener itself uses the local
        // controller, not this field.
        viewController = controller
        mContainer.addView(controller)
    }

    override fun getPageName(): String {
        return EditorStatTracker.pageName
    }

    override fun getSpm(): String {
        // The SPM string is assembled from the three segments "editor", "page" and "stay_time".
        return SpmBuilder.build("editor", "page", "stay_time")
    }

    fun setRouteData(routeData: RouteData) {
    }

    interface OnCloseListener {
        fun onClose()
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // Only back key releases are taken here; back key presses and all other keys fall through
        // to super.
        if (event.keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
            // 返回键被按下
            if (!viewController.handleBackPressed()) {
                closeWindow()
                if (EditorContext.currentContext() != null) {
                    MargeImageManger.runWhenMerged {
                        if (viewController.mainHistory.hasHistory()) {
                            // Unlike the toolbar path, the key lookup and the pre-sync event run
                            // on the merge callback's own thread, before any coroutine starts.
                            // When the key is already known, return@runWhenMerged leaves the whole
                            // callback, so nothing is launched.
                            val imageKey = runCatching {
                                val key = (viewController.mainHistory
                                    .getEntry()
                                    .value as DraftImageRef?)?.key
                                if (viewController.editorContext.imageKeys.contains(key)) {
                                    return@runWhenMerged
                                }
                                EventDispatcher.dispatch(
                                    "as_sync_history_v3_success_pre",
                                    EditorSyncEvent(viewController.config.routeData.sourceId, key)
                                )
                                key
                            }.getOrNull()
                            CoroutineScope(Dispatchers.IO)
                                .launch {
                                    runCatching {
                                        // Same request, URL resolution and success handling as the
                                        // toolbar back path, run on an IO coroutine with every
                                        // failure swallowed.
                                        val result = syncEditHistoryByFid(
                                            viewController.config.routeData.sourceId,
                                            imageKey,
                                            10000L,
                                        ) { imageUrl ->
                                            runCatching {
                                                if (URLUtil.isHttpUrl(imageUrl)) {
                                                    runBlocking(Dispatchers.IO) {
                                                        AIUgcImagePickerHelper.downloadNetUrl(imageUrl) ?: ""
                                                    }
                                                } else {
                                                    imageUrl
                                                }
                                            }.getOrDefault("")
                                        }
                                        // 最终处理结果
                                        val responseCode = result.code
                                        if (responseCode is Int && responseCode == 0) {
                                            val data = result.data as ImageProcessTask?
                                            val lastFid = data?.fid
                                            val lastOperation =
                                                viewController.mainHistory.currentCommand()?.extras
                                                    ?.get("lastOperation")
                                            Log.e(
                                                "updateLastOperation",
                                                "lastOperation=" + lastOperation
                                            )
                                            if (!lastFid.isNullOrBlank() && !lastOperation.isNullOrBlank()) {
                                                val response =
                                                    AIStudioDataAPI.updateLastOperation(
                                                        lastFid, lastOperation
                                                    )

                                                Log.e(
                                                    "updateLastOperation",
                                                    "updateResult=$response"
                                                )
                                            }
                                            EventDispatcher.dispatch(
                                                "as_sync_history_v3_success",
                                                result
                                            )
                                        }
                                    }
                                }
                        }
                    }
                }
            }
            // A back release is always reported as consumed, whether the controller handled it or
            // the window closed.
            return true // 表示事件已处理，不再向上层传递
        }
        return super.dispatchKeyEvent(event)
    }

    fun setOnCloseListener(listener: OnCloseListener) {
        this.closeListener = listener
    }

    fun setOnCloseListener(listener: () -> Unit) {
        // The lambda form wraps the callback and, after it runs, also reports a close click with
        // the controller's current edit type; the interface overload reports nothing.
        this.closeListener = object : OnCloseListener {
            override fun onClose() {
                listener()
                EditorStatTracker.reportCloseClick(viewController.getEditType())
            }
        }
    }

    /**
     * Any existing dialog is removed first, so at most one is shown. It fills the container, and
     * its exit button closes the window.
     */
    override fun showSecurityDialog() {
        securityDialogView?.let {
            mContainer.removeView(it)
        }
        securityDialogView = AISecurityDialogView(context)
        mContainer.addView(securityDialogView, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
        securityDialogView?.setExitClickListener { closeWindow() }
    }

    override fun onUploadRequested(
        config: Any
    ) {
        // also returns its non-null receiver, so the toast branch runs only when the route data
        // has no OSS response yet.
        routeData.ossResponse?.also {
            onStartUpload(config, it)
        } ?: run {
            Toast.makeText(context, "开始上传图片，请稍等", Toast.LENGTH_SHORT).show()
        }
    }

    private fun onStartUpload(config: Any, response: AIOssCallbackResponse) {
    }

    fun closeWindow() {
        // Elapsed milliseconds since construction, e.g. created at 1000 and closed at 61000 gives
        // a stay time of 60000.
        val stayTime = System.currentTimeMillis() - createdAtMillis
        reportStayTime(stayTime)
        // The listener is called on every closeWindow call, so two exits in a row notify it twice.
        closeListener?.onClose()
    }

    private fun reportStayTime(stayTime: Long) {
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The guard prevents a second listener from being registered if the view is attached again
        // before the first layout has fired.
        if (globalLayoutListener == null) {
            val listener = object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    // The listener removes itself on its first layout pass, so the two visibility
                    // reports run once per attach. A null page key is reported as an empty string.
                    if (viewTreeObserver.isAlive) {
                        viewTreeObserver.removeOnGlobalLayoutListener(this)
                    }
                    globalLayoutListener = null
                    AiImportTracker.reportStart(routeData.pageKey() ?: "", routeData.isNewPage())
                    EditorStatTracker.reportPageVisible(routeData.pageKey() ?: "", routeData.isNewPage())
                }
            }
            globalLayoutListener = listener
            if (viewTreeObserver.isAlive) {
                viewTreeObserver.addOnGlobalLayoutListener(listener)
            } else {
                // A dead observer cannot take the listener, so the field is cleared and a later
                // attach can try again.
                globalLayoutListener = null
            }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Removes a listener that never fired, so it cannot report visibility after the view has
        // left the window.
        val listener = globalLayoutListener
        if (listener != null) {
            if (viewTreeObserver.isAlive) {
                viewTreeObserver.removeOnGlobalLayoutListener(listener)
            }
            globalLayoutListener = null
        }
        // Releases the controller on every detach, once the listener cleanup above is done.
        viewController.release()
    }

    override fun onGetViewBehind(view: View): View? {
        return null
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        if (visibility == View.VISIBLE) {
            // Regains focus whenever the window becomes visible again, so back key events keep
            // reaching dispatchKeyEvent.
            requestFocus()
        }
    }

    override fun onWindowExitEvent(isForceExit: Boolean) {
    }

    override fun onWindowKeyEvent(target: AbsWindow, keyCode: Int, event: KeyEvent): Boolean {
        // Returns false for every key, leaving window-level key handling to dispatchKeyEvent.
        return false
    }

    override fun onWindowStateChange(target: AbsWindow, windowState: Byte) {
    }

    override fun popBackgroundWindow(ancestorWindow: AbsWindow?) {

    }

    // The window (AbsWindow) and WindowCallBacks both give these; the window's own stand.
    override fun onContextMenuItemClick(item: ContextMenuItem?, userData: Any?) = super<AbsWindow>.onContextMenuItemClick(item, userData)

    override fun onContextMenuShow() = super<AbsWindow>.onContextMenuShow()

    override fun onContextMenuHide() = super<AbsWindow>.onContextMenuHide()
}
