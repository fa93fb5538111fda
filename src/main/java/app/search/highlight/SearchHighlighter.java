/*
 * Converts text containing <em>…</em> markers into a Spannable with the markers removed and each
 * marked part colored. highlight copies the text between matches into a builder and records where
 * each marked part lands in that tag-free output, then adds one ForegroundColorSpan per recorded
 * range. Null or empty text returns null.
 */
package app.search.highlight;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SearchHighlighter {
    /**
     * Reluctant, so "<em>a</em>b<em>c</em>" gives two parts rather than one spanning both; the dot
     * excludes line breaks, so a tag pair split across lines does not match.
     */
    private static final Pattern highlightPattern = Pattern.compile("<em>(.*?)</em>");

    public static Spannable highlight(String text, int color) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        try {
            StringBuilder sb = new StringBuilder();
            ArrayList ranges = new ArrayList();
            Matcher matcher = highlightPattern.matcher(text);
            int lastEnd = 0;
            while (matcher.find()) {
                sb.append(text.substring(lastEnd, matcher.start()));
                int[] range = new int[2];
                String group = matcher.group(1);
                // The start is measured in the output, so "ab<em>cd</em>" records start 2 and
                // length 2.
                range[0] = sb.length();
                range[1] = group.length();
                ranges.add(range);
                sb.append(group);
                lastEnd = matcher.end();
            }
            sb.append(text.substring(lastEnd));
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(sb.toString());
            Iterator it = ranges.iterator();
            while (it.hasNext()) {
                int[] span = (int[]) it.next();
                int spanStart = span[0];
                // Text inserted at a span's start joins it, text at its end does not.
                spannableStringBuilder.setSpan(new ForegroundColorSpan(color), spanStart, spanStart + span[1], Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            return spannableStringBuilder;
        } catch (Exception unused) {
            // Any exception gives the plain text with every tag removed and no color.
            return new SpannableStringBuilder(text.replaceAll("<em>", "").replaceAll("</em>", ""));
        }
    }
}
