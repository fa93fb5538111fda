package editor.panel

/**
 * Listens to every kind of editor event.
 */
interface CompositeEditorListener : CursorListener, ValueListener, CommandListener, InputListener
