/*
 * Turns bracketed emoji tokens into image spans, and measures or cuts text in units where each
 * EmojiSpan counts as one character and each surrogate pair counts as one. applySpans looks up
 * tokens in drawableCache, which EmojiManager fills the first time getPages runs. It attaches an
 * EmojiSpan, or an AlignedEmojiSpan once setSpanFactory has received a non-null holder. Counting
 * and cutting look only at spans of type EmojiSpan.
 */
package com.norveza.platform.widgets.emoji;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import java.text.Normalizer;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.bridge.js.NoOpHolder;

import com.norveza.platform.community.quark.post.widget.AlignedEmojiSpan;

import appcontext.AppContextHolder;

public final class EmojiSpanUtils {
    public static HashMap<String, Drawable> drawableCache = new HashMap<>();
    /**
     * Matches a word inside brackets, optionally prefixed by +, such as [smile] or [+1].
     */
    public static Pattern emojiPattern = Pattern.compile("\\[\\+?\\w+\\]");
    /**
     * Only its nullness matters here: non-null selects AlignedEmojiSpan in applySpans.
     */
    private static NoOpHolder spanFactory;

    /**
     * 应用对应的表情span，需要在{@link #drawableCache}有对应的映射
     */
    public static void applySpans(Context context, Spannable src, int emoticonSize, int textStart, int textEnd) {
        if (TextUtils.isEmpty(src)) {
            return;
        }
        if (textEnd > src.length()) {
            textEnd = src.length();
        }
        // Forces the one-time load so drawableCache is filled before any lookup.
        EmojiManager.getInstance().getPages();
        CharSequence text = null;
        int from = 0;
        // A textEnd of 0 or less scans the whole text; otherwise only textStart to textEnd is
        // scanned, and nothing is scanned if textEnd is not above textStart. from shifts match
        // offsets back into src, so with textStart 5 a match at 2 to 8 is spanned at 7 to 13.
        if (textEnd > 0) {
            from = textStart;
            if (textEnd > textStart) {
                text = src.subSequence(textStart, textEnd);
            }
        } else {
            text = src;
        }
        if (text != null) {
            Matcher matcher = emojiPattern.matcher(text);
            while (matcher.find()) {
                String path = matcher.group();
                if (!TextUtils.isEmpty(path)) {
                    Drawable drawable = drawableCache.get(path);
                    if (drawable != null) {
                        EmojiManager.getInstance().applyColorFilter(drawable);
                        if (spanFactory != null) {
                            AlignedEmojiSpan emojiSpan = new AlignedEmojiSpan(context, drawable, emoticonSize);
                            int start = matcher.start() + from;
                            int end = matcher.end() + from;
                            src.setSpan(emojiSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        } else {
                            EmojiSpan emojiSpan = new EmojiSpan(context, drawable, emoticonSize);
                            int start = matcher.start() + from;
                            int end = matcher.end() + from;
                            src.setSpan(emojiSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    }
                }
            }
        }
    }

    /**
     * 从span得到表情的真实长度
     */
    public static int getEmojiAwareLength(Spanned charSequence) {
        if (charSequence == null) {
            return 0;
        }

        // Counting starts from the char count. Each EmojiSpan's range is replaced with one unit,
        // then one is subtracted for each surrogate pair in the NFC-normalized text. For example,
        // "ab[smile]" with a span on its 7-char token gives 9 - 7 + 1 = 3.
        int length = charSequence.length();
        if (length == 0) {
            return 0;
        }

        EmojiSpan[] spans = charSequence.getSpans(0, length, EmojiSpan.class);
        if (spans != null) {
            for (EmojiSpan span: spans) {
                int start = charSequence.getSpanStart(span);
                int end = charSequence.getSpanEnd(span);
                length  = length - (end - start) + 1;
            }
        }

        CharSequence normalize = Normalizer.normalize(charSequence, Normalizer.Form.NFC);
        int normalizeLength = normalize.length();
        if (normalizeLength > 0) {
            for (int index = 0; index < normalizeLength; index++) {
                char currentChar = normalize.charAt(index);
                if (Character.isHighSurrogate(currentChar)) {
                    length--;
                    index++;
                }
            }
        }
        return length;
    }

    /**
     * Maps start and end from emoji-aware units to char indices before cutting: a surrogate pair
     * before an index pushes it by one, and an EmojiSpan before it pushes it by its length minus
     * one. For example, "[ok]x" with a span on the token, start 0 and end 1, moves end to 4 and
     * returns "[ok]".
     */
    public static CharSequence subSequenceSafe(@Nullable Spanned source, int start, int end) {
        if (source == null) {
            return null;
        }

        CharSequence normalizeStr = Normalizer.normalize(source, Normalizer.Form.NFC);
        int length = normalizeStr.length();
        int offInpt = 0;

        EmojiSpan[] spans = source.getSpans(0, source.length(), EmojiSpan.class);
        if (spans != null) {
            int chOff = 0;
            for (EmojiSpan span: spans) {
                int index = source.getSpanStart(span);
                int end1 = source.getSpanEnd(span);
                int period = end1 - index - 1;

                // 表情span之前的代理对字符各占两个位置
                while (chOff < index) {
                    char ch = normalizeStr.charAt(chOff);
                    if (Character.isHighSurrogate(ch)) {
                        if (start > chOff) {
                            start++;
                        }
                        if (end > chOff) {
                            end++;
                        }
                        chOff++;
                    }
                    chOff++;
                }

                if (start > index) {
                    start += period;
                }
                if (end > index) {
                    end += period;
                }

                if (end < index) {
                    break;
                }
            }
            offInpt = chOff;
        }

        // Applies the surrogate shift to the text after the walked spans, stopping at the first
        // pair at or past end because later pairs cannot move it.
        while (offInpt < length) {
            char ch = normalizeStr.charAt(offInpt);
            if (Character.isHighSurrogate(ch)) {
                if (start > offInpt) {
                    start++;
                }
                if (end > offInpt) {
                    end++;
                }
                if (end > offInpt + 1) {
                    offInpt++;
                } else {
                    break;
                }
            }
            offInpt++;
        }
        return source.subSequence(start, end);
    }

    /**
     * 支持表情的字数计算
     */
    public static int measureLength(@Nullable CharSequence str) {
        // Spanned input is counted from its existing spans, while plain text is spanned first so
        // that tokens with cached drawables count as one.
        if (str == null) {
            return 0;
        }
        if (str instanceof Spanned) {
            return getEmojiAwareLength((Spanned) str);
        } else {
            SpannableString spannableString = new SpannableString(str);
            applySpans(AppContextHolder.getContext(), spannableString, 0, 0, str.length());
            return getEmojiAwareLength(spannableString);
        }
    }

    /**
     *  支持表情且处理空格和换行符
     */
    public static int getTrimmedLength(Spanned spannableStringBuilder) {
        // Subtracts leading and trailing characters at or below ' ', such as spaces and newlines,
        // from the emoji-aware length. For example, "  [ok]\n" with a span gives 7 - 4 + 1 = 4,
        // minus 3, which is 1; null gives 0.
        int emojiAwareLength = getEmojiAwareLength(spannableStringBuilder);
        int trimCount = 0;
        if (spannableStringBuilder != null) {
            int start = 0;
            int len = spannableStringBuilder.length();
            while (start < len && spannableStringBuilder.charAt(start) <= ' ') {
                start++;
                trimCount++;
            }
            while (start < len && spannableStringBuilder.charAt(len - 1) <= ' ') {
                len--;
                trimCount++;
            }
        }
        return emojiAwareLength - trimCount;
    }

    /**
     * Non-null makes later applySpans calls build AlignedEmojiSpan; null goes back to EmojiSpan.
     */
    public static void setSpanFactory(NoOpHolder spanReplacer) {
        spanFactory = spanReplacer;
    }
}
