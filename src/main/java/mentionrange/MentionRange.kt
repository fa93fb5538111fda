package mentionrange

/**
 * A mention (a tag, a book, a person) inserted into the post editor: the part of the text from
 * [start] that is [length] chars long, and what it stands for. When the post is sent the range's
 * text is replaced with the provider's insert text (such as a link).
 */
class MentionRange(
    val start: Int,
    val length: Int,
    val provider: NameProvider,
) {
    /** Gives the text that a mention turns into when the post is sent. */
    interface NameProvider {
        fun getInsertText(): String
    }

    val end: Int get() = start + length

    fun contains(index: Int): Boolean = index in start until end

    /** Whether this range overlaps [from, to). */
    fun overlaps(from: Int, to: Int): Boolean = start < to && from < end

    /** [text] with this range replaced by the provider's insert text. */
    fun applyTo(text: CharSequence): String {
        if (start < 0 || end > text.length) return text.toString()
        return text.substring(0, start) + provider.getInsertText() + text.substring(end)
    }
}
