package chip

import android.text.Editable
import android.text.Spanned
import android.text.TextWatcher
import android.widget.EditText

/**
 * The leading chip of the chat editor: the one-character span that a session resource puts before
 * the typed text. The manager keeps the last chip the editor held; [restore] puts it back at the
 * start of an editor that lost it (a send clears the text), [refreshTheme] sets the text again so
 * the chip span redraws in the current theme.
 */
class ChipManager(private val editTextProvider: () -> EditText) {
    private var chip: CharSequence? = null
    private var watched: EditText? = null

    private val watcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            leadingChip(s)?.let { chip = it }
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

        override fun afterTextChanged(s: Editable?) {
            leadingChip(s)?.let { chip = it }
        }
    }

    private fun editText(): EditText {
        val editText = editTextProvider()
        if (watched !== editText) {
            watched?.removeTextChangedListener(watcher)
            editText.addTextChangedListener(watcher)
            watched = editText
            leadingChip(editText.text)?.let { chip = it }
        }
        return editText
    }

    /** The first character of [text] when a span covers exactly it, else null. */
    private fun leadingChip(text: CharSequence?): CharSequence? {
        if (text !is Spanned || text.isEmpty()) {
            return null
        }
        val spans = text.getSpans(0, 1, Any::class.java)
        return if (spans.any { text.getSpanStart(it) == 0 && text.getSpanEnd(it) == 1 }) {
            text.subSequence(0, 1)
        } else {
            null
        }
    }

    fun restore() {
        val editText = editText()
        val chip = chip ?: return
        val text = editText.text ?: return
        if (leadingChip(text) == null) {
            text.insert(0, chip)
            editText.setSelection(text.length)
        }
    }

    fun refreshTheme() {
        val editText = editText()
        val text = editText.text ?: return
        if (leadingChip(text) != null) {
            val selection = editText.selectionEnd
            editText.text = text
            editText.setSelection(selection.coerceIn(0, editText.length()))
        }
    }
}
