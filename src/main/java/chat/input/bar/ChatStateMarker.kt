package chat.input.bar

/** What the input bar lets others do with its text field: keyboard, hint, text and focus. */
interface ChatStateMarker {
    fun showKeyboard()

    fun hideKeyboard()

    fun setHint(hint: String)

    fun getHint(): String

    fun getInputText(): String

    fun clearText()

    fun requestEditFocus()
}
