package dialog

/**
 * The child view model of a chat page that owns its dialogs. The page's other view models find it
 * under its class name among the children of their common parent.
 */
open class DialogViewModel
