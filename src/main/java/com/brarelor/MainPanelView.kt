/*
 * A FrameLayout that hosts the editing canvas and passes nearly every call on to a
 * CanvasController built in setup. Call setup first: canvasController is lateinit, so any
 * delegating method used before it throws UninitializedPropertyAccessException. Save, undo, redo,
 * mode switches and listener registration go straight to the controller, and the getters read
 * results back from it. The view also owns a main-thread coroutine scope, created lazily, whose
 * uncaught exceptions go to AccountExitAction and are then logged.
 */
package com.brarelor

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.widget.FrameLayout

import com.brarelor.canvas.AIStudioEditType
import com.brarelor.canvas.CanvasController
import com.brarelor.canvas.OnHistoryCommitActionListener
import com.brarelor.canvas.request.CanvasRequestType
import com.brarelor.cms.AEBottomItemData
import com.bririlin.kmp_ai_studio.image_editor.history.v2.EditCommit
import com.bririlin.kmp_ai_studio.image_editor.history.v2.EditHistory

import errors.AccountExitAction
import app.errors.ErrorLogger

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.plus

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

import callback.AddMorePageData
import securitydialog.SecurityDialogHost

class MainPanelView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Assigned only in setup. Every method below except getScope reads it.
     */
    private lateinit var canvasController: CanvasController

    /**
     * Built on the first getScope call, so one view always returns the same scope instance.
     */
    private val mainScope by lazy {
        createScope()
    }

    companion object {
        /**
         * Each call returns a new scope: MainScope's SupervisorJob and Main dispatcher, plus
         * ExceptionHandler2. JvmStatic exposes it to Java as a static method.
         */
        @JvmStatic
        fun createScope(): CoroutineScope = MainScope() + ExceptionHandler2(CoroutineExceptionHandler)
    }

    /**
     * The element is stored under whatever key it is given. createScope passes the
     * CoroutineExceptionHandler key, so coroutines in the scope find it as their
     * uncaught-exception handler.
     */
    private class ExceptionHandler2(
        key: CoroutineContext.Key<*>
    ): AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
        /**
         * AccountExitAction sees the exception before it is logged. The log tag is the exception
         * message, which may be null.
         */
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            AccountExitAction.handle(exception)
            val tag = exception.message
            ErrorLogger.INSTANCE.onError(tag, exception)
        }
    }

    fun setup(config: AIStudioMainConfig, history: EditHistory) {
        // attachContainer runs inside apply, before the assignment finishes. So the field holds
        // the controller only after the controller has attached to this view.
        canvasController = CanvasController(config, history).apply {
            attachContainer(this@MainPanelView)
        }
    }

    fun save(inputText: String, onSaveActionListener: BrareLorMainViewController.OnDismissListener) {
        canvasController.handleSaveAction(inputText , onSaveActionListener)
    }

    fun undo(history: EditHistory, lastCommit: EditCommit?) {
        canvasController.historyDidUndo(history, lastCommit)
    }

    fun redo(history: EditHistory, nextCommit: EditCommit?) {
        canvasController.historyDidRedo(history, nextCommit)
    }

    fun setDefaultSelectBottomItem(selectedPositionItem: AEBottomItemData?) {
        canvasController.setDefaultSelectBottomItem(selectedPositionItem)
    }

    fun switchMode(item: AEBottomItemData) {
        // Always passes true as the controller's second argument. setDefaultSelectBottomItem takes
        // a separate path.
        canvasController.switchMode(item, true)
    }

    fun showToast(text: String) {
        // The toast goes out with CanvasRequestType.Null rather than a real request type.
        canvasController.handleShowToast(CanvasRequestType.Null, text)
    }

    fun onHistoryUpdated(editHistory: EditHistory) {
        // Intentionally does nothing.
    }

    fun setOnButtonStateListener(listener: BrareLorMainViewController.OnSecurityResultListener) {
        canvasController.setOnButtonStateListener(listener)
    }

    fun setCanvasReadyActionListener(onCanvasReadyActionListener: BrareLorMainViewController.OnRetryListener) {
        canvasController.setCanvasReadyActionListener(onCanvasReadyActionListener)
    }

    fun setHistoryCommitActionListener(listener: OnHistoryCommitActionListener) {
        canvasController.setHistoryCommitActionListener(listener)
    }

    fun checkSecurity(i: Int, listener: AddMorePageData) {
        canvasController.requestSecurityCheck(i, listener)
    }

    fun setOnSecurityExitActionListener(listener: SecurityDialogHost) {
        canvasController.setOnSecurityExitActionListener(listener)
    }

    fun getEditType(): AIStudioEditType? {
        return canvasController.getCurrentType()
    }

    fun isMaskEnable(): Boolean {
        return canvasController.isMaskEnable()
    }

    fun getScope(): CoroutineScope {
        return mainScope
    }

    /**
     * Unlike the other getters, this one returns a non-null Bitmap straight from the controller.
     */
    fun getResultBitmap(): Bitmap {
        return canvasController.getResultBitmap()
    }

    fun getFinalUrl(): String? {
        return canvasController.getFinalUrl()
    }

    fun getOriginUrl(): String? {
        return canvasController.getOriginUrl()
    }

    fun getRequestDurationTime(): Long? {
        return canvasController.getRequestDurationTime()
    }

    fun getPrompt() : String? {
        return canvasController.getPrompt()
    }

    fun getFailReason(): String? {
        return canvasController.getFailReason()
    }

    fun getSuccess(): Boolean? {
        return canvasController.getSuccess()
    }

    /**
     * The name differs from the controller method it reads, getSaveGenList.
     */
    fun getGenList(): HashSet<AIStudioEditType> {
        return canvasController.getSaveGenList()
    }
}
