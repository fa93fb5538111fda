package editor.panel

/**
 * Listens to every kind of editor event.
 */
internal interface CompositeEditorListener : CursorListener, ValueListener, CommandListener, InputListener
