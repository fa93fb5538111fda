/*
 * A FrameLayout panel that holds one editing session's state and exposes it through read-only
 * properties. initViewModel creates the canvas view model and the binder that these properties and
 * setters delegate to, so it must run before they are used. bindEditContext stores the editor
 * context that startEdit then needs. startEdit records the prompt and start time, puts the input
 * text into the context's data center and registers three callbacks that each stamp the end time,
 * which requestDurationTime subtracts from the start time. A lazily created coroutine scope runs
 * on the main dispatcher and reports uncaught exceptions.
 */
package com.brarelor

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import errors.AccountExitAction
import app.errors.ErrorLogger
import com.brarelor.canvas.AIStudioEditType
import com.brarelor.canvas.LNCanvasContentView
import com.brarelor.canvas.LNCanvasView
import com.brarelor.canvas.LNCanvasViewModel
import com.brarelor.canvas.OnHistoryCommitActionListener
import com.brarelor.cms.AEBottomItemData
import com.bririlin.kmp_ai_studio.image_editor.context.ActionListener
import com.bririlin.kmp_ai_studio.image_editor.context.BackClickListener
import com.bririlin.kmp_ai_studio.image_editor.context.ContextKeys
import com.bririlin.kmp_ai_studio.image_editor.context.EditorContext
import com.bririlin.kmp_ai_studio.image_editor.history.v3.EditHistory
import java.util.HashSet
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.plus
import callback.AddMorePageData
import securitydialog.SecurityDialogHost

class MainPanelViewV2 @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Set only by bindEditContext; startEdit reads it, so calling startEdit first throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var editContext: EditorContext
    /**
     * Null until initViewModel runs, so members that use it return null or false, or do nothing,
     * instead of throwing.
     */
    private var securityHelper: ImageEditorBinder? = null

    /**
     * Created by initViewModel; because it is lateinit, every member that reads it throws before
     * that call.
     */
    lateinit var canvasViewModel: LNCanvasViewModel
        private set

    var prompt = ""
        private set
    /**
     * Both timestamps are wall-clock milliseconds from System.currentTimeMillis and start at zero.
     */
    private var requestStartTime = 0L
    private var requestEndTime = 0L
    /**
     * Each callback ignores both arguments and only overwrites the end time, so whichever of done,
     * error or end fires last decides the duration.
     */
    private val doneCallback = ActionListener { _, _ -> onEditDone() }
    private val errorCallback = ActionListener { _, _ -> onEditError() }
    private val endCallback = ActionListener { _, _ -> onEditEnd() }
    /**
     * Created on first access and then reused for the life of this view.
     */
    val scope by lazy { createScope() }

    override fun detachViewFromParent(view: View?) {
        super.detachViewFromParent(view)
    }

    /**
     * The start time is taken before the listeners are registered, so any end time they record
     * comes after it.
     */
    fun startEdit(inputText: String, onSaveActionListener: BrareLorMainViewController.OnDismissListener) {
        prompt = inputText
        requestStartTime = System.currentTimeMillis()
        // The input text reaches the editor wrapped in this object, stored under the input-text
        // key.
        val ctx = BackClickListener()
        ctx.setInputText(inputText)
        val keys = ContextKeys
        editContext.getDataCenter().putData(keys.inputTextKey(), ctx)
        editContext.getDataCenter().addListener(keys.doneKey(), doneCallback)
        editContext.getDataCenter().addListener(keys.errorKey(), errorCallback)
        editContext.getDataCenter().addListener(keys.endKey(), endCallback)
    }

    private fun onEditEnd() {
        requestEndTime = System.currentTimeMillis()
    }

    private fun onEditError() {
        requestEndTime = System.currentTimeMillis()
    }

    private fun onEditDone() {
        requestEndTime = System.currentTimeMillis()
    }

    fun setEditHistory(editHistory: EditHistory) {

    }

    fun bindEditContext(
        config: AIStudioMainConfig,
        history: EditHistory,
        editContext: EditorContext,
    ) {
        this.editContext = editContext

    }

    val canvasContentView: LNCanvasContentView?
        get() = canvasViewModel.getCanvasContentView()

    val canvasView: LNCanvasView?
        get() = canvasViewModel.getCanvasView()

    val editType: AIStudioEditType?
        get() = canvasViewModel.getCurrentEditMode()

    val failReason: String?
        get() = securityHelper?.getPendingCode()

    val finalUrl: String?
        get() = canvasViewModel.getFinalPath()

    fun getGenList(): HashSet<AIStudioEditType> {
        return HashSet()
    }

    val isMaskEnable: Boolean
        get() = false

    val originUrl: String?
        get() = canvasViewModel.getOriginalPath()

    /**
     * Example: a start at 1000 ms and a done callback at 4500 ms give 3500; before any callback
     * fires the end is still 0, so the result is the start time negated.
     */
    val requestDurationTime: Long?
        get() = requestEndTime - requestStartTime

    val resultBitmap: Bitmap?
        get() = canvasViewModel.getCurrentEditImage()

    /**
     * Falls back to false when the binder has not been created yet.
     */
    val securitySuccess: Boolean?
        get() = securityHelper?.isBusy ?: false

    val success: Boolean?
        get() = true

    fun initViewModel(editContext: EditorContext, options: AIStudioMainConfig? = null) {
        // Both helpers receive this view as their host; the canvas getters, margin setters and
        // release all depend on this call.
        canvasViewModel = LNCanvasViewModel(context, editContext, this, options)
        securityHelper = ImageEditorBinder(context, editContext, this)
    }

    /**
     * 清空缓存面板
     */
    fun release() {
        canvasViewModel.release()
        canvasViewModel.closeLoadingView()
    }

    fun setOnResultListener(requestCode: Int, listener: AddMorePageData) {
        // Dropped without effect when initViewModel has not run yet, because of the safe call.
        securityHelper?.requestCode(requestCode, listener)
    }

    fun setTipText(text: String) {

    }

    fun setBottomMargin(bottomMargin: Int) {
        canvasViewModel.setBottomMargin(bottomMargin)
    }

    fun setCanvasReadyActionListener(onCanvasReadyActionListener: BrareLorMainViewController.OnRetryListener) {

    }

    fun setDefaultSelectBottomItem(selectedPositionItem: AEBottomItemData?) {

    }

    fun setHistoryCommitActionListener(listener: OnHistoryCommitActionListener) {

    }

    fun setOnButtonStateListener(listener: BrareLorMainViewController.OnSecurityResultListener) {

    }

    fun setOnSecurityExitActionListener(listener: SecurityDialogHost) {
        securityHelper?.bindListeners(listener)
    }

    fun setTopMargin(topMargin: Int) {
        canvasViewModel.setTopMargin(topMargin)
    }

    companion object {
        @JvmStatic
        fun createScope(): CoroutineScope {
            // Adding the handler to MainScope's context under CoroutineExceptionHandler.Key lets
            // coroutines launched in this scope find it, so their uncaught exceptions reach
            // ExceptionHandler2.
            return MainScope() + ExceptionHandler2(CoroutineExceptionHandler.Key)
        }
    }

    // Reports exceptions that escape coroutines launched in this panel's scope
    class ExceptionHandler2(key: CoroutineContext.Key<*>) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
        /**
         * Each exception goes to both reporters in turn; its message may be null.
         */
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            AccountExitAction.report(exception)
            ErrorLogger.INSTANCE.onError(exception.message, exception)
        }
    }
}
