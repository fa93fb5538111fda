/*
 * Connects an editor context store to two kinds of callers. requestCode writes a page id into the
 * store and reports later boolean or code values to an AddMorePageData listener. bindListeners
 * turns code changes into a security dialog and boolean changes into the busy flag. The busy flag
 * and pendingCode are shared between these observers and the getters that read them. Each public
 * member first routes to surgeonFlag when InstrumentAPI supports its index.
 */
package com.brarelor

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.FrameLayout
import com.brarelor.panel.edit.viewmodel.EditTaskViewModel
import com.brarelor.panel.edit.viewmodel.CanvasViewModel
import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI
import com.bririlin.kmp_ai_studio.image_editor.context.ContextKeys
import com.bririlin.kmp_ai_studio.image_editor.context.ContextValue
import com.bririlin.kmp_ai_studio.image_editor.context.EditorContext
import com.bririlin.kmp_ai_studio.image_editor.context.EditorContextStore
import com.bririlin.kmp_ai_studio.image_editor.context.ActionListener
import kotlin.collections.listOf
import securitydialog.SecurityDialogHost
import callback.AddMorePageData

/**
 * Binds editor context value callbacks to a [SecurityDialogHost] or [AddMorePageData] listener.
 */
class ImageEditorBinder(
    private val context: Context,
    editorContext: EditorContext,
    private val parentView: FrameLayout
) {
    /**
     * Set from the boolean key's flag in bindListeners and cleared by finishSave; read through
     * isBusy.
     */
    private var busy = false
    private var editorState: EditorContextStore = editorContext.contextStore()
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Stays empty until a ContextValue reaches the requestCode observer.
     */
    private var pendingCode = ""

    /**
     * CanvasViewModel is created before the instrumentation check and EditTaskViewModel after
     * it, so both exist whether or not index "1" is handled. Neither instance is kept.
     */
    init {
        CanvasViewModel(context, editorContext, parentView)
        if (InstrumentAPI.support(surgeonFlag, "1")) {
            surgeonFlag!!.`surgeon$dispatch`("1", arrayOf(this))
        }
        EditTaskViewModel(context, editorContext, parentView)
    }

    val isBusy: Boolean
        get() {
            if (InstrumentAPI.support(surgeonFlag, "7")) {
                return surgeonFlag!!.`surgeon$dispatch`("7", arrayOf(this)) as Boolean
            }
            return busy
        }

    fun getPendingCode(): String {
        if (InstrumentAPI.support(surgeonFlag, "6")) {
            return surgeonFlag!!.`surgeon$dispatch`("6", arrayOf(this)) as String
        }
        return pendingCode
    }

    fun requestCode(pageId: Int, listener: AddMorePageData) {
        if (InstrumentAPI.support(surgeonFlag, "5")) {
            surgeonFlag!!.`surgeon$dispatch`("5", arrayOf(this, pageId, listener))
            return
        }
        // The page id is stored as text under the state key, so pageId 4 becomes code "4".
        editorState.setValue(
            ContextKeys.stateKey(),
            ContextValue(code = pageId.toString())
        )
        editorState.observeKeys(
            ActionListener { _, data ->
                (data as? ContextValue)?.let {
                    // A code of "3" sets pendingCode to "code3" and reports code 3. flag becomes
                    // true only for the text "true" in any letter case, and anything else gives
                    // false. Data that is not a ContextValue is ignored.
                    pendingCode = "code${it.code}"
                    listener.onResult(it.flag.toBoolean(), it.code.toInt())
                }
            }.apply { setSticky(true) },
            listOf(ContextKeys.booleanKey(), ContextKeys.codeKey())
        )
    }

    fun bindListeners(listener: SecurityDialogHost) {
        if (InstrumentAPI.support(surgeonFlag, "2")) {
            surgeonFlag!!.`surgeon$dispatch`("2", arrayOf(this, listener))
            return
        }
        editorState.observe(
            ContextKeys.codeKey(),
            ActionListener { _, _ ->
                mainHandler.post {
                    finishSave(listener)
                }
            }
        )

        editorState.observe(ContextKeys.booleanKey(), ActionListener { _, data ->
            val state = (data as? ContextValue) ?: return@ActionListener
            busy = state.flag.toBoolean()
        })
    }

    private fun finishSave(listener: SecurityDialogHost?) {
        if (InstrumentAPI.support(surgeonFlag, "13")) {
            surgeonFlag!!.`surgeon$dispatch`("13", arrayOf(this, listener))
            return
        }
        // busy is cleared even when listener is null.
        busy = false
        listener?.showSecurityDialog()
    }

    companion object {
        @Transient
        private var surgeonFlag: ISurgeon? = null
    }
}
