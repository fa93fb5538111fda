package com.alrivik.chat_native.contentview.markdown

/**
 * Turns an answer's markdown into text for editing, sharing and reading aloud. Cards are
 * referenced in the markdown by their sequence, as a block line "[(seq)]" or inline "[[seq]]";
 * a resolver gives the text that stands for a card.
 */
object MarkdownEditHelper {

    private val blockCardRegex = Regex("\\[\\((\\w+)\\)\\]")
    private val inlineCardRegex = Regex("\\[\\[(\\w+)\\]\\]")

    private val fenceRegex = Regex("^\\s*```.*$", RegexOption.MULTILINE)
    private val headingRegex = Regex("^\\s{0,3}#{1,6}\\s*", RegexOption.MULTILINE)
    private val quoteRegex = Regex("^\\s{0,3}>\\s?", RegexOption.MULTILINE)
    private val listRegex = Regex("^(\\s*)([-*+]|\\d+\\.)\\s+", RegexOption.MULTILINE)
    private val imageRegex = Regex("!\\[([^\\]]*)\\]\\([^)]*\\)")
    private val linkRegex = Regex("\\[([^\\]]+)\\]\\([^)]*\\)")
    private val emphasisRegex = Regex("(\\*\\*|__|\\*|_|~~|`)(.+?)\\1")

    /** Replaces every card reference by the resolver's text for its sequence. */
    private fun resolveCards(markdown: String, cardResolver: (String) -> String): String {
        val blocks = blockCardRegex.replace(markdown) { cardResolver(it.groupValues[1]) }
        return inlineCardRegex.replace(blocks) { cardResolver(it.groupValues[1]) }
    }

    /** The markdown with its cards replaced by their text; cards resolve to "" by default. */
    @JvmStatic
    fun render(markdown: String, cardResolver: (String) -> String = { "" }): String =
        resolveCards(markdown, cardResolver)

    /** The markdown to read aloud: cards replaced by the resolver's text. */
    @JvmStatic
    fun processMarkdown(markdown: String, cardResolver: (String) -> String): String =
        resolveCards(markdown, cardResolver)

    /**
     * The markdown for the edit box. With keepCards the card references stay as they are;
     * otherwise they are replaced by the resolver's text.
     */
    @JvmStatic
    fun convertForEdit(markdown: String, keepCards: Boolean, cardResolver: (String) -> String): String =
        if (keepCards) markdown else resolveCards(markdown, cardResolver)

    /** Plain text: cards resolved, then markdown marks (headings, lists, links, emphasis) removed. */
    @JvmStatic
    fun toPlainText(markdown: String, cardResolver: (String) -> String): String {
        var text = resolveCards(markdown, cardResolver)
        text = fenceRegex.replace(text, "")
        text = headingRegex.replace(text, "")
        text = quoteRegex.replace(text, "")
        text = listRegex.replace(text) { it.groupValues[1] }
        text = imageRegex.replace(text) { it.groupValues[1] }
        text = linkRegex.replace(text) { it.groupValues[1] }
        text = emphasisRegex.replace(text) { it.groupValues[2] }
        return text.trim()
    }
}
