/*
 * Limits edited text to maxLength emoji-aware units, where an emoji span or a surrogate pair
 * counts as one. Input that would exceed the limit shows a toast and is either dropped or cut down
 * to fit.
 */
package com.norveza.platform.widgets.emoji;

import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;

import app.service.api.LegacyToastService;

import appcontext.AppContextHolder;

import locator.ServiceLocator;

public class EmojiLengthFilter implements InputFilter {
    private final int maxLength;
    private final String toastMessage;


    public EmojiLengthFilter(int maxLength, String toastMessage) {
        this.maxLength = maxLength;
        this.toastMessage = toastMessage;
    }

    @Override
    public CharSequence filter(CharSequence src, int start, int end, Spanned dst, int dstart, int dend) {
        // keep is the room left once the replaced range is removed from the destination. For
        // example, maxLength 10, a destination measuring 9 and nothing selected give keep 1.
        int keep = maxLength - (EmojiSpanUtils.measureLength(dst) - EmojiSpanUtils.measureLength(dst.subSequence(dstart, dend)));
        if (keep <= 0) {
            ServiceLocator.get(LegacyToastService.class).showToast(toastMessage);
            return "";
        } else {
            // The inserted text is copied and spanned so that its emoji tokens already carry spans
            // when it is measured and truncated.
            SpannableString charSequence = new SpannableString(src.subSequence(start,end).toString());
            EmojiSpanUtils.applySpans(AppContextHolder.getContext(), charSequence, 0, 0, charSequence.length());

            if (keep >= EmojiSpanUtils.measureLength(src.subSequence(start,end)) ) {
                return null; // keep original
            } else {
                ServiceLocator.get(LegacyToastService.class).showToast(toastMessage);
                // subSequenceSafe converts the keep count of units back into char indices, so a
                // cut never lands inside an emoji token or a surrogate pair.
                return EmojiSpanUtils.subSequenceSafe(charSequence, 0, keep);
            }
        }
    }

}
