package editorbase

/**
 * Builds an editor panel of type [T] on [editorView], the host that the panel and its parts share.
 */
abstract class BaseBuilder<T : AiEditorView>(private val editorView: BaseEditorView) {

    open fun getEditorContext(): BaseEditorView = editorView

    /** The panel this builder made. */
    abstract fun getComposeEditor(): T
}
