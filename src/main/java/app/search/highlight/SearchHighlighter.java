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
    private static final Pattern highlightPattern = Pattern.compile("<em>(.*?)</em>");

    /**
     * Removes <em> tags and colors their contents with the given color; null or empty input
     * returns null.
     */
    public static Spannable highlight(String str, int i) {
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        try {
            StringBuilder sb = new StringBuilder();
            ArrayList arrayList = new ArrayList();
            Matcher matcher = highlightPattern.matcher(str);
            int i2 = 0;
            while (matcher.find()) {
                // For "a<em>bc</em>d" the text becomes "abcd" with one span at offset 1, length 2.
                sb.append(str.substring(i2, matcher.start()));
                int[] iArr = new int[2];
                String group = matcher.group(1);
                // The offset is taken in the stripped text before the group is appended, so spans
                // line up with the output.
                iArr[0] = sb.length();
                iArr[1] = group.length();
                arrayList.add(iArr);
                sb.append(group);
                i2 = matcher.end();
            }
            // An unmatched <em> or </em> does not match the pattern and stays in the text.
            sb.append(str.substring(i2));
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(sb.toString());
            Iterator it = arrayList.iterator();
            while (it.hasNext()) {
                int[] iArr2 = (int[]) it.next();
                int i3 = iArr2[0];
                // 17 is SPAN_INCLUSIVE_EXCLUSIVE: text inserted at a span's start joins it, text
                // at its end does not.
                spannableStringBuilder.setSpan(new ForegroundColorSpan(i), i3, i3 + iArr2[1], 17);
            }
            return spannableStringBuilder;
        } catch (Exception unused) {
            return new SpannableStringBuilder(str.replaceAll("<em>", "").replaceAll("</em>", ""));
        }
    }
}
