package editorbase

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.alrivik.chat_native.input.brarelor.base.editor.ComposeEditor
import component.BaseComponent

/**
 * An editor panel of [host]: it lays out its parts (input bar, toolbar ...) in one
 * [ConstraintLayout], which each part attaches itself to when it is added.
 */
abstract class AiEditorView(private val host: BaseEditorView) : BaseComponent(), ComposeEditor {

    private val rootLayout = ConstraintLayout(host.getAndroidContext()).apply {
        id = View.generateViewId()
    }

    override fun getContainer(): ConstraintLayout = rootLayout

    init {
        host.add(this)
    }

    fun getHost(): BaseEditorView = host

    fun getRootLayout(): ConstraintLayout = rootLayout

    /** The view that shows the editor. */
    abstract fun getContentView(): View

    override fun getView(): View = getContentView()

    /** Adds [component] to the panel and lets it attach itself. */
    fun addComponent(component: BaseComponent) {
        add(component)
        component.apply()
    }
}
