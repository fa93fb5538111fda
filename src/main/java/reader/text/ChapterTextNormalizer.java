package reader.text;

/**
 * Regular-expression pairs that clean up the text of a chapter paragraph: patterns[i] is replaced
 * by replacements[i] (String.replaceAll), in table order.
 */
public final class ChapterTextNormalizer {

    /** Windows and old Mac line ends, non-breaking space entities, and zero-width characters. */
    public static final String[] patterns = {
            "\\r\\n",
            "\\r",
            "&nbsp;",
            "[\\u200B\\uFEFF]"
    };

    public static final String[] replacements = {
            "\n",
            "\n",
            " ",
            ""
    };

    private ChapterTextNormalizer() {
    }
}
