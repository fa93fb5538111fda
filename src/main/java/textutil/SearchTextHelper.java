package textutil;

import android.text.Spannable;

import com.bririlin.browser.R;

import app.search.highlight.SearchHighlighter;
import appcontext.AppContextHolder;

/**
 * Search result and suggestion text with the matched words marked by &lt;em&gt; tags: the tags are
 * dropped and the marked words coloured (by default in the theme's highlight color, CO10).
 */
public final class SearchTextHelper {

    private SearchTextHelper() {
    }

    private static int highlightColor() {
        return AppContextHolder.getContext().getResources().getColor(R.color.CO10);
    }

    /** The text with its marked words in {@code color}; null for empty text. */
    public static Spannable toColoredSpannable(String text, int color) {
        return SearchHighlighter.highlight(text, color);
    }

    /** The text with its marked words in the highlight color; null for empty text. */
    public static Spannable toSpannable(String text) {
        return toColoredSpannable(text, highlightColor());
    }

    public static Spannable highlight(String text) {
        return toSpannable(text);
    }
}
