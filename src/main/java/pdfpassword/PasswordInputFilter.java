package pdfpassword;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Keeps a PDF password to what the PDF password can hold: printable ASCII letters, digits and
 * symbols, no spaces, at most 16 characters. Other characters typed or pasted are dropped.
 */
public class PasswordInputFilter implements InputFilter {

    private static final int MAX_LENGTH = 16;

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        StringBuilder kept = new StringBuilder();
        boolean changed = false;
        for (int i = start; i < end; i++) {
            char c = source.charAt(i);
            if (c > ' ' && c < 127) {
                kept.append(c);
            } else {
                changed = true;
            }
        }
        int room = MAX_LENGTH - (dest.length() - (dend - dstart));
        if (room <= 0) {
            return "";
        }
        if (kept.length() > room) {
            kept.setLength(room);
            changed = true;
        }
        return changed ? kept.toString() : null;
    }
}
