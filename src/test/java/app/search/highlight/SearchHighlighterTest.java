/*
 * Calls SearchHighlighter.highlight on marked-up strings. It checks the stripped text, the bounds
 * and colour of the spans, and what empty or unclosed input gives.
 */
package app.search.highlight;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.text.Spannable;
import android.text.style.ForegroundColorSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Search results mark the matched words with em tags; they become coloured spans. */
@RunWith(RobolectricTestRunner.class)
public class SearchHighlighterTest {

    @Test
    public void emTagsBecomeSpansOverTheStrippedText() {
        // Stripped to abcde, bc sits at 1 to 3 and e at 4 to 5, so there are two spans with those
        // bounds.
        Spannable text = SearchHighlighter.highlight("a<em>bc</em>d<em>e</em>", 0xFFFF0000);
        assertEquals("abcde", text.toString());
        ForegroundColorSpan[] spans = text.getSpans(0, text.length(), ForegroundColorSpan.class);
        assertEquals(2, spans.length);
        assertArrayEquals(new int[] {1, 3, 4, 5}, new int[] {text.getSpanStart(spans[0]),
                text.getSpanEnd(spans[0]), text.getSpanStart(spans[1]), text.getSpanEnd(spans[1])});
        assertEquals(0xFFFF0000, spans[0].getForegroundColor());
    }

    @Test
    public void emptyInputGivesNullAndUnclosedTagStays() {
        assertNull(SearchHighlighter.highlight("", 1));
        // An em tag with no closing tag is left in the text as typed.
        assertEquals("a<em>b", SearchHighlighter.highlight("a<em>b", 1).toString());
    }
}
