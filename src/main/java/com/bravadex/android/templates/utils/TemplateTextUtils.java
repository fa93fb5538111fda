package com.bravadex.android.templates.utils;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.SpannableString;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Pair;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Text helpers of the templates: reading search highlights marked with {@code <em>...</em>},
 * and colouring text with a day and a night colour that follow the current theme when drawn.
 */
public final class TemplateTextUtils {

    private static final Pattern HIGHLIGHT = Pattern.compile("<em>(.*?)</em>", Pattern.DOTALL);

    private TemplateTextUtils() {
    }

    /** A text with its highlighted ranges (start inclusive, end exclusive). */
    public static class HighlightText {
        public final String text;
        public final List<Pair<Integer, Integer>> highlight;

        public HighlightText(String text, List<Pair<Integer, Integer>> highlight) {
            this.text = text;
            this.highlight = highlight;
        }
    }

    /** The result of {@link #parseHighlight}: the plain text and its highlighted ranges. */
    public static class HighlightResult extends HighlightText {
        public final List<Pair<Integer, Integer>> ranges;

        public HighlightResult(String text, List<Pair<Integer, Integer>> ranges) {
            super(text, ranges);
            this.ranges = ranges;
        }
    }

    /**
     * Removes the {@code <em>} marks of {@code marked} and returns the plain text with the ranges
     * they enclosed; "a<em>bc</em>d" gives "abcd" and the range [1, 3). Null gives "".
     */
    public static HighlightResult parseHighlight(String marked) {
        List<Pair<Integer, Integer>> ranges = new ArrayList<>();
        if (TextUtils.isEmpty(marked)) {
            return new HighlightResult("", ranges);
        }
        StringBuilder plain = new StringBuilder(marked.length());
        Matcher matcher = HIGHLIGHT.matcher(marked);
        int last = 0;
        while (matcher.find()) {
            plain.append(marked, last, matcher.start());
            int start = plain.length();
            plain.append(matcher.group(1));
            if (plain.length() > start) {
                ranges.add(new Pair<>(start, plain.length()));
            }
            last = matcher.end();
        }
        plain.append(marked.substring(last));
        return new HighlightResult(plain.toString(), ranges);
    }

    /**
     * Colours the {@code ranges} of {@code text} with {@code dayColor}, or {@code nightColor} in
     * night mode. Ranges beyond the text (for example after it was shortened) are cut to it.
     */
    public static void applyHighlight(Spannable text, List<Pair<Integer, Integer>> ranges, int dayColor, int nightColor) {
        if (text == null || ranges == null) {
            return;
        }
        int length = text.length();
        for (Pair<Integer, Integer> range : ranges) {
            if (range == null || range.first == null || range.second == null) {
                continue;
            }
            int start = Math.max(0, range.first);
            int end = Math.min(length, range.second);
            if (start < end) {
                text.setSpan(new ThemeColorSpan(dayColor, nightColor), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }

    /** {@code text} coloured as a whole with the day or night colour. */
    public static CharSequence colorize(String text, int dayColor, int nightColor) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        SpannableString result = new SpannableString(text);
        result.setSpan(new ThemeColorSpan(dayColor, nightColor), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return result;
    }

    public static CharSequence toColoredText(String text, int dayColor, int nightColor) {
        return colorize(text, dayColor, nightColor);
    }

    /** {@code marked} without its {@code <em>} marks, the highlighted parts coloured. */
    public static CharSequence createTwoColorText(String marked, int dayColor, int nightColor) {
        HighlightResult result = parseHighlight(marked);
        SpannableString text = new SpannableString(result.text);
        applyHighlight(text, result.ranges, dayColor, nightColor);
        return text;
    }

    private static boolean isNightMode() {
        int mode = Resources.getSystem().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return mode == Configuration.UI_MODE_NIGHT_YES;
    }

    /** A text colour that is chosen for the current theme each time the text is drawn. */
    static final class ThemeColorSpan extends ForegroundColorSpan {
        private final int nightColor;

        ThemeColorSpan(int dayColor, int nightColor) {
            super(dayColor);
            this.nightColor = nightColor;
        }

        @Override
        public void updateDrawState(TextPaint paint) {
            paint.setColor(isNightMode() ? nightColor : getForegroundColor());
        }
    }
}
