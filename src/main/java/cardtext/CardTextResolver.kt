package cardtext

import org.commonmark.parser.Parser
import org.commonmark.renderer.text.TextContentRenderer
import java.util.regex.Pattern

/**
 * Replaces the card markers of an answer ("[[card_7]]", as CardInlineProcessor reads them) by the
 * text the caller gives for each card id.
 */
object CardTextResolver {

    private val CARD_MARKER: Pattern = Pattern.compile("\\[\\[(\\w+)\\]\\]")

    private val parser: Parser by lazy { Parser.builder().build() }

    private val plainRenderer: TextContentRenderer by lazy { TextContentRenderer.builder().build() }

    /** The markdown with every card marker replaced by [cardText] of its id. */
    @JvmStatic
    fun resolve(text: String, cardText: (String) -> String): String {
        val matcher = CARD_MARKER.matcher(text)
        val result = StringBuffer(text.length)
        while (matcher.find()) {
            matcher.appendReplacement(result, java.util.regex.Matcher.quoteReplacement(cardText(matcher.group(1)!!)))
        }
        matcher.appendTail(result)
        return result.toString()
    }

    /** As [resolve], then with the markdown syntax taken out, leaving the plain text. */
    @JvmStatic
    fun resolvePlain(text: String, cardText: (String) -> String): String {
        val resolved = resolve(text, cardText)
        return plainRenderer.render(parser.parse(resolved))
    }
}
