/*
 * Hosts a size tool view inside the canvas container and forwards visibility, animation, binding
 * and state changes to it. The init block registers the canvas as the tool's listener and attaches
 * the tool before any other call, so every later method works on an attached tool. For action key
 * 14, the tool's type decides the request: resize types send a resize request, and all other types
 * hide the tool and send an expand request with super resolution. The tool then handles every
 * action, including that one. Saved state always carries the tool's selected config.
 */
package com.brarelor.canvas.view.draw

import android.content.Context
import android.view.View
import com.brarelor.AIStudioMainConfig
import com.brarelor.canvas.AICanvasToolConfig
import com.brarelor.canvas.AIStudioEditType
import com.brarelor.canvas.action.listener.AICanvasToolItemActionListener
import com.brarelor.canvas.action.param.ActionParams
import com.brarelor.canvas.request.CanvasRequestType
import com.brarelor.canvas.view.AICanvasSizeTool
import com.brarelor.canvas.view.draw.state.AICanvasState
import com.brarelor.cms.AEBottomItemData
import com.bririlin.kmp_ai_studio.image_editor.history.v2.net.ImageProcessTask
import com.bririlin.kmp_ai_studio.image_editor.net.algorithm.AlgorithmResult
import app.errors.ErrorLogger
import errors.ErrorReporter
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

class AISizeCanvas(
    context: Context, isCut: Boolean,
    listener: AICanvasToolItemActionListener?,
    canvas_width: Int, canvas_height: Int,
    item : AEBottomItemData? = null
) : AIParentCanvas(context, listener, canvas_width, canvas_height) {

    private val mSizeTool = AICanvasSizeTool(this.context, isCut, item)

    /**
     * Any exception thrown by a coroutine launched in this scope goes to both the error reporter
     * and the error logger, so it is not rethrown on the main thread.
     */
    val mainScope = CoroutineScope(Dispatchers.Main + CoroutineExceptionHandler { _, throwable ->
        ErrorReporter.report(throwable)
        ErrorLogger.INSTANCE.onError(throwable.message, throwable)
    })

    override fun onResult(
        commitId: String,
        serverConsumption: Long,
        task: ImageProcessTask?,
        result: AlgorithmResult?,
        type: AIStudioEditType,
        requestType: CanvasRequestType
    ): Boolean {
        return super.onResult(commitId, serverConsumption, task, result, type, requestType)
    }

    init {
        // Routes the tool's own item actions back to this canvas.
        mSizeTool.setAICanvasToolItemActionListener(this)
        val layoutParams = toolLayoutParams.apply {
            // Zeroed side margins let the tool use the container's full width.
            leftMargin = 0
            rightMargin = 0
        }
        // If the container is null, the tool is never attached but is still used by the other
        // methods.
        mContainer?.addView(mSizeTool, layoutParams)
    }

    override fun hideToolAnima() {
        hideToolAnima(mSizeTool)
    }

    override fun showToolAnima() {
        showToolAnima(mSizeTool)
    }

    override fun bind(item: AEBottomItemData?, mAIStudioMainConfig: AIStudioMainConfig?) {
        // The canvas type is copied onto the tool before bind, and handleAction later uses that
        // type to choose the request.
        mSizeTool.type = type
        mSizeTool.bind(item)
    }

    override fun handleAction(actionKey: Int, params: ActionParams): Boolean {
        if (14 == actionKey) {
            // Every type except resize hides the tool first, then sends an expand request tagged
            // as super resolution. A resize sends a resize request and leaves the tool visible.
            if (mSizeTool.type != AIStudioEditType.AIStudioTypeResize) {
                handleShowTool(false)
                canvas?.sendRequest(
                    CanvasRequestType.ExpandRequest,
                    AIStudioEditType.AIStudioTypeSuperResolution,
                    "", "", null, this
                )
            } else {
                canvas?.sendRequest(
                    CanvasRequestType.ResizeRequest,
                    AIStudioEditType.AIStudioTypeResize,
                    "", "", null, this
                )
            }
        }
        // Runs after any request above, so the tool sees action 14 too, and its result is what
        // this method returns.
        return mSizeTool.handleAction(actionKey, params)
    }


    override fun getCurrentCanvasState(): AICanvasState? {
        // Builds a new state on every call and replaces the stored one. It holds the tool's
        // selected config, which may be null.
        canvasState = AICanvasState().apply {
            config = this@AISizeCanvas.getConfig()
        }
        // The type is always expand, whatever type the tool has.
        canvasState?.type = AIStudioEditType.AIStudioTypeExpand
        return canvasState
    }


    override fun handleShowTool(state: Boolean) {
        // INVISIBLE keeps the tool's layout space while it is hidden.
        mSizeTool.visibility = if (!state) View.INVISIBLE else View.VISIBLE
    }

    override fun isShowTool(): Boolean {
        return mSizeTool.visibility == View.VISIBLE
    }

    override fun applyCanvasState(state: AICanvasState?) {
        // The parent state is applied first, then the tool restores its own part from the same
        // state.
        super.applyCanvasState(state)
        mSizeTool.applyCanvasState(state)
    }

    fun getConfig(): AICanvasToolConfig? {
        return mSizeTool.selectedConfig
    }
}
