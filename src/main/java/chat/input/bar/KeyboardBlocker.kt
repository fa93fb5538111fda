package chat.input.bar

/**
 * A plugin of the editor context that takes over the input bar's keyboard: it shows (or hides)
 * the keyboard its own way and answers true when it did, so the bar does nothing more.
 */
interface KeyboardBlocker {
    fun interceptShowKeyboard(): Boolean

    fun interceptHideKeyboard(): Boolean
}
