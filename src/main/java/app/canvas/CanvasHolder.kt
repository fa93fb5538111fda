/*
 * Stores one draft session and canvas controller, built from a template canvas view, and hands the
 * pair to suspended callers. awaitCanvas resumes at once if initCanvas has already succeeded.
 * Otherwise it queues a Resumer, which initCanvas runs with the new pair before clearing the
 * queue. Cancelling a waiting caller takes its Resumer off the queue.
 */
package app.canvas

import com.brarelor.SimpleAsCanvasBridgeImpl
import com.brarelor.canvas.LNCanvasController
import com.talvovex.wellevex2.tab.common.template.TemplateCanvasView
import com.bririlin.kmp_ai_studio.image_editor_v2.draft.handle.DraftSession
import com.bririlin.kmp_ai_studio.image_editor_v2.draft.protocol.DraftRequest
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

object CanvasHolder {
    private var draft: DraftSession? = null
    private var canvasController: LNCanvasController? = null
    private var ready: Boolean = false
    /**
     * Waiters for initCanvas. Each is invoked once with the new pair, then the list is emptied.
     */
    private val pendingCallbacks = mutableListOf<(DraftSession, LNCanvasController) -> Unit>()

    suspend fun awaitCanvas(): Pair<DraftSession, LNCanvasController> {
        return suspendCancellableCoroutine { continuation ->
            val draft = draft
            val canvasController = canvasController
            if (ready && draft != null && canvasController != null) {
                continuation.resume(draft to canvasController)
            } else {
                val resumer = Resumer(continuation)
                pendingCallbacks.add(resumer)
                // Removes the resumer if the caller is cancelled before initCanvas runs, so it is
                // never resumed afterwards.
                continuation.invokeOnCancellation { pendingCallbacks.remove(resumer) }
            }
        }
    }

    fun initCanvas(view: TemplateCanvasView) {
        val newDraft =
            DraftSession.factory.recreate("create_temp_draft", DraftRequest(), DraftSession.factory.defaultConfig())
                .getOrNull()
                ?: return
        val canvasController = view.canvasView ?: return
        draft = newDraft
        CanvasHolder.canvasController = canvasController
        // The bridge instance is not stored here.
        SimpleAsCanvasBridgeImpl(newDraft, canvasController)
        // ready is set only after both fields are assigned, and queued waiters run after it.
        ready = true
        pendingCallbacks.forEach { it.invoke(newDraft, canvasController) }
        pendingCallbacks.clear()
    }

    /**
     * Wraps a continuation in the callback type so it can sit in pendingCallbacks and be removed
     * by identity on cancellation.
     */
    private class Resumer(val continuation: CancellableContinuation<Pair<DraftSession, LNCanvasController>>) : (DraftSession, LNCanvasController) -> Unit {
        override fun invoke(draft: DraftSession, canvasController: LNCanvasController) {
            continuation.resume(draft to canvasController)
        }
    }
}
