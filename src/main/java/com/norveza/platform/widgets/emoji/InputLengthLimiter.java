/*
 * Decides whether inserting text keeps an edit box within maxLength, showing toastMessage through
 * AdService and returning false when it would not. canInsert first accepts when the raw lengths
 * fit. Otherwise it builds the text as it would look after insertion at the cursor, applies spans
 * and compares its trimmed length. canInsertWithEmoji on the search-image path counts pattern
 * matches that have a cached drawable as one character each.
 */
package com.norveza.platform.widgets.emoji;

import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.widget.EditText;

import androidx.annotation.NonNull;

import java.util.regex.Matcher;

import appcontext.AppContextHolder;

import app.service.api.AdService;

import locator.ServiceLocator;

/**
 * 输入长度限制
 *
 * 需要关注:
 *      两种输入情况: 普通, emoji
 */
public class InputLengthLimiter {

    /**
     * Stays 0 until setLimit runs.
     */
    private int maxLength;
    private String toastMessage;

    public void setLimit(int maxLength, String toastMessage) {
        this.maxLength = maxLength;
        this.toastMessage = toastMessage;
    }

    /**
     * 判断是否可以插入, 支持普通输入, 带表情包输入
     * @param editText 编辑框
     * @param insertChars chars to insert
     * @return ok
     */
    public boolean canInsert(EditText editText, String insertChars) {
        Editable original = editText.getText();
        int len1 = (original != null) ? original.length() : 0;
        int textLength = insertChars != null ? insertChars.length() : 0;
        // With existing length 8, insert length 3 and max 10, the sum 11 is over 10, so the
        // span-aware check below runs.
        if (len1 + textLength <= this.maxLength) {
            return true;
        }
        final SpannableString toInsert = new SpannableString(insertChars);
        // The inserted text gets spans so that the combined text below carries them.
        EmojiSpanUtils.applySpans(AppContextHolder.getContext(), toInsert, 0, 0, textLength);

        // 预估当前输入组合后的数据
        int start = editText.isFocused() ? editText.getSelectionStart() : editText.length();
        CharSequence mix;
        // The insert point is the selection start when focused, otherwise the end. At or before 0
        // the insert is prepended, at or past the end it is appended, and otherwise it is spliced
        // between the two halves.
        if (start <= 0) {
            mix = TextUtils.concat(toInsert, original);
        } else if (start >= len1) {
            mix = TextUtils.concat(original, toInsert);
        } else {
            mix = TextUtils.concat(original.subSequence(0, start), toInsert, original.subSequence(start, original.length()));
        }
        // replace emoji
        Spanned spanned;
        // A plain result is copied into a SpannableString and given spans over its whole length,
        // so the trimmed-length check always sees spans.
        if (mix instanceof Spanned) {
            spanned = (Spanned) mix;
        } else {
            SpannableString plain = new SpannableString(mix.toString());
            EmojiSpanUtils.applySpans(AppContextHolder.getContext(), plain, 0, 0, plain.length());
            spanned = plain;
        }

        // 预估当前输入组合后, 长度, 裁剪后长度
        int trimLength = EmojiSpanUtils.getTrimmedLength(spanned);
        if (trimLength > maxLength) {
            ServiceLocator.get(AdService.class).showToast(toastMessage);
            return false;
        }
        return true;
    }

    /**
     * 支持带emoji文本输入的处理逻辑
     * @param editText editText
     * @param onSearchImageClicked search click
     * @param insertText insert
     * @return ok
     */
    public boolean canInsertWithEmoji(@NonNull EditText editText, boolean onSearchImageClicked, String insertText) {
        // canInsert's result is returned on this path.
        if (!onSearchImageClicked) {
            return canInsert(editText, insertText);
        }
        // 关键代码, 发现输入的是emoji, 进行计算时候, 要忽略emoji代码的长度
        final Editable text = editText.getText();
        // amount counts matches that have a cached drawable and lengthCount sums their characters.
        // Two 6-character matches give amount 2 and lengthCount 12, so they weigh 2 instead of 12.
        int amount = 0;
        int lengthCount = 0;
        final Matcher matcher = EmojiSpanUtils.emojiPattern.matcher(text);
        while (matcher.find()) {
            final String group = matcher.group();
            if (!TextUtils.isEmpty(group)) {
                final Drawable drawable = EmojiSpanUtils.drawableCache.get(group);
                if (drawable != null) {
                    amount += 1;
                    lengthCount += group.length();
                }
            }
        }
        // Empty current text or empty insert text is accepted without any check.
        if (!TextUtils.isEmpty(text) && !TextUtils.isEmpty(insertText)) {
            // The checks below run only when the raw length plus one is over maxLength. Otherwise
            // the insert is accepted.
            if (text.length() + 1 > this.maxLength) {
                int index = editText.isFocused() ? editText.getSelectionStart() : editText.length();
                int len = text.toString().trim().length();
                // The +1 counts the incoming item as one character. Trimmed length 20, lengthCount
                // 12, amount 2 and max 10 give 20 - 12 + 2 + 1 = 11, which is rejected.
                int finalLen = len - lengthCount + amount + 1;
                if (finalLen > this.maxLength) {
                    ServiceLocator.get(AdService.class).showToast(toastMessage);
                    return false;
                }
                CharSequence str ;
                String s = text.toString();
                if (index <= 0) {
                    // Places a one-character placeholder at the insert point by the same prepend,
                    // append or splice rule, then trims and recounts so that whitespace around the
                    // cursor is handled.
                    final StringBuilder builder = new StringBuilder("e");
                    str = builder.append(s);
                } else if (index >= s.length()) {
                    str = s + "e" ;
                } else {
                    String head = s.substring(0, index);
                    String tail = s.substring(index);
                     str = head + "e" + tail;
                }
                final String trimmed = str.toString().trim();
                int finalLength = trimmed.length() - lengthCount + amount;
                if (finalLength > this.maxLength) {
                    ServiceLocator.get(AdService.class).showToast(toastMessage);
                    return false;
                }
            }
        }
        return true;
    }
    
}
