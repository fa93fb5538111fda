/*
 * Places a caller-supplied view in the editor's constraint container, directly above either the
 * file bar or the compose input bar, depending on the position. The view starts hidden, and
 * apply() adds it at full width with its bottom tied to the target's top. For the input-bar
 * position, the first onMultiLineState call re-anchors it to a top barrier over the input bar and
 * voice bar. That re-anchoring needs apply() to have run first, because it reads the
 * ConstraintLayout params that apply() attaches.
 */
package chat.input.custom

import android.view.MotionEvent
import android.view.View
import androidx.constraintlayout.widget.Barrier
import androidx.constraintlayout.widget.ConstraintLayout
import component.BaseComponent
import app.brarelor.listener.AiChatInputBar
import app.brarelor.listener.BrareLorContainer
import app.brarelor.listener.CustomViewPlugin
import chat.input.bar.ComposeInputBar
import com.alrivik.chat_native.input.brarelor.component.file.AiFileBarComponent
import com.alrivik.chat_native.input.brarelor.component.voice.AiVoiceBarComponent
import com.alrivik.chat_native.input.editor.custom.ChatCustomViewPosition

class ChatCustomViewAttachment(
    private val customView: View,
    private val position: ChatCustomViewPosition
) : BaseComponent(), CustomViewPlugin {
    /**
     * The view starts hidden, and nothing shown here makes it visible.
     */
    init {
        getView().visibility = View.GONE
    }

    /**
     * This is set once by onMultiLineState, and a non-null value means the re-anchoring is already
     * done.
     */
    private var barrier: Barrier? = null

    override fun getView() = customView

    /**
     * Both supertypes offer onTouchEvent, so this picks the CustomViewPlugin default.
     */
    override fun onTouchEvent(event: MotionEvent) = super<CustomViewPlugin>.onTouchEvent(event)

    override fun apply() {
        super.apply()
        // If the editor isn't an BrareLorContainer or the target component is missing, the view is
        // never added.
        val config = editor as? BrareLorContainer ?: return
        val target = if (position == ChatCustomViewPosition.BOTTOM_TOP_OF_FILE_BAR) {
            getComponent(AiFileBarComponent::class.java)
        } else {
            getComponent(ComposeInputBar::class.java)
        } ?: return

        val params = ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.MATCH_PARENT,
            ConstraintLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            bottomToTop = target.getView().id
        }
        config.getContainer().addView(getView(), params)
    }

    fun attachTo(editorContext: AiChatInputBar) {
        editorContext.setUploadListener(this)
    }

    override fun onMultiLineState(isOpenEditor: Boolean, from: String) {
        // The multi-line flag and source are ignored, so only the first call for the input-bar
        // position does anything.
        if (barrier != null || position != ChatCustomViewPosition.BOTTOM_TOP_OF_INPUT_BAR) {
            return
        }
        val voiceComponent = getComponent(AiVoiceBarComponent::class.java) ?: return
        val inputBarComponent = getComponent(ComposeInputBar::class.java) ?: return
        val curLayoutParams =
            getView().layoutParams as? ConstraintLayout.LayoutParams ?: return

        // Anchor the custom view to a barrier on top of both the input bar and the voice bar.
        val newBarrier = Barrier(customView.context).apply {
            id = View.generateViewId()
            type = Barrier.TOP
            setReferencedIds(arrayOf(inputBarComponent.getView().id, voiceComponent.getView().id).toIntArray())
        }
        val barrierParams = ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.WRAP_CONTENT,
            ConstraintLayout.LayoutParams.WRAP_CONTENT
        )
        (editor as BrareLorContainer).getContainer().addView(newBarrier, barrierParams)

        // This replaces the link to the input bar set in apply(), and reassigning the params makes
        // the container lay the view out again.
        curLayoutParams.bottomToTop = newBarrier.id
        getView().layoutParams = curLayoutParams
        barrier = newBarrier
    }

    override fun onThemeChanged() {
        super.onThemeChanged()
    }

}
