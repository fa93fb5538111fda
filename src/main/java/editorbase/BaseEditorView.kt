package editorbase

import android.content.Context
import app.inputbar.IInputBarAbility
import com.alrivik.brarelor.base.editor.ComposeEditorConfig
import component.BaseComponent
import editorcore.EditorEvents
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The host of an editor: the root of its component tree, with the Android [context], the editor's
 * config, the text typed so far and the input ability of its field. Listeners hear text changes,
 * submits and exits. [uploadManager] hands the editor's attachments on.
 */
open class BaseEditorView(
    val context: Context,
    val uploadManager: BaseUploadManager,
) : BaseComponent() {

    open var editorConfig: ComposeEditorConfig = ComposeEditorConfig()

    private val listeners = CopyOnWriteArrayList<EditorEvents>()

    private var inputText: String = ""

    private var inputAbility: IInputBarAbility? = null

    fun getAndroidContext(): Context = context

    fun addListener(listener: EditorEvents) {
        listeners.addIfAbsent(listener)
    }

    fun removeListener(listener: EditorEvents) {
        listeners.remove(listener)
    }

    fun getText(): String = inputText

    /** The field's text changed; listeners hear it only when it differs from the last one. */
    fun setInputText(text: String) {
        if (text == inputText) {
            return
        }
        inputText = text
        for (listener in listeners) {
            listener.onTextChanged(text)
        }
    }

    fun setInputAbility(ability: IInputBarAbility) {
        inputAbility = ability
    }

    /** The input ability of the editor's field; set by the input bar when it is built. */
    fun getInputAbility(): IInputBarAbility {
        return inputAbility ?: throw IllegalStateException("the editor has no input bar yet")
    }

    fun submit(text: String, extra: Any?) {
        for (listener in listeners) {
            listener.onSubmit(text, extra)
        }
    }

    /** The user leaves the editor: the keyboard goes down and listeners are told. */
    fun exit() {
        inputAbility?.hideKeyboard()
        for (listener in listeners) {
            listener.onExit()
        }
    }
}
