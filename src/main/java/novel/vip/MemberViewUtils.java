/*
 * Formats numbers for member views and loads the member window's font from app assets.
 */
package novel.vip;

import android.graphics.Typeface;

import java.text.NumberFormat;

import appcontext.AppContextHolder;

public class MemberViewUtils {
    
    public static String formatDecimal(double number) {
        // Uses the default locale and half-even rounding, so 1234.56 gives "1,234.6" in a US
        // locale.
        NumberFormat format = NumberFormat.getInstance();
        format.setMaximumFractionDigits(1); // At most one decimal place
        return format.format(number);
    }

    public static Typeface loadMemberFont() {
        try {
            // Any failure, such as a missing asset, yields null, so callers must handle a null
            // font.
            return Typeface.createFromAsset(AppContextHolder.getContext().getAssets(), "member/novel_member_window.otf");
        } catch (Throwable th) {
            return null;
        }
    }
}
