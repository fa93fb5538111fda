package inputfilter;

import android.text.InputFilter;
import android.text.Spanned;

import app.service.api.AdService;
import locator.ServiceLocator;

/**
 * Keeps an input field to at most maxLength characters: typed or pasted text past the limit is
 * cut off, and the tip is shown as a toast whenever something had to be dropped.
 */
public class MaxLengthFilter implements InputFilter {

    private final int maxLength;
    private final String tip;

    public MaxLengthFilter(int maxLength, String tip) {
        this.maxLength = maxLength;
        this.tip = tip;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Room left once the replaced range of dest is taken out.
        int keep = maxLength - (dest.length() - (dend - dstart));
        if (keep >= end - start) {
            return null;
        }
        ServiceLocator.get(AdService.class).showToast(tip);
        if (keep <= 0) {
            return "";
        }
        int cut = start + keep;
        // Never split a surrogate pair.
        if (Character.isHighSurrogate(source.charAt(cut - 1))) {
            cut--;
            if (cut == start) {
                return "";
            }
        }
        return source.subSequence(start, cut);
    }
}
