package app.renlaria

/** Follows the cover text box: each change of its text, and the text the user confirmed. */
interface CoverTextChangeListener {
    fun onTextChange(text: String?)

    fun onTextConfirmed(text: String?)
}
