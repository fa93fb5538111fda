/*
 * Strips <em>…</em> tags from text into a SpannableStringBuilder. It walks the regex matches with
 * a cursor and copies the untagged text between them. Empty input gives an empty builder. If an
 * exception occurs, the original text is appended.
 */
package quark.novel.util;

import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmHighlightBuilder {

    private static final Pattern pattern = Pattern.compile("<em>(.*?)</em>");

    public static SpannableStringBuilder buildHighlight(String text, String highlightColor) {
        SpannableStringBuilder spannanbleString = new SpannableStringBuilder();
        if (TextUtils.isEmpty(text)) {
            return spannanbleString;
        }
        try {
            Matcher matcher = pattern.matcher(text);
            int cursor = 0;
            while (matcher.find()) {
                String group = matcher.group();
                // Copies the plain text from the cursor up to the next <em>, which is where this
                // match begins, since matches are found in order.
                spannanbleString.append(text.substring(cursor, text.indexOf("<em>", cursor)));
                String value = group.replace("<em>", "");
                value = value.replace("</em>", "");
                if (!TextUtils.isEmpty(highlightColor)) {
                    spannanbleString.append(highlightColor);
                } else {
                    spannanbleString.append(value);
                }
                // Moves the cursor past the closing tag. For "a<em>b</em>c", "a" is copied and the
                // cursor goes from 0 to 6 + 5 = 11.
                cursor = text.indexOf("</em>", cursor) + "</em>".length();
            }
            // Appends whatever follows the last closing tag; in the example above, that is "c" at
            // index 11.
            if (cursor < text.length()) {
                spannanbleString.append(text.substring(cursor));
            }
        } catch (Exception e) {
            spannanbleString.append(text);
        }
        return spannanbleString;
    }
}
