/*
 * Number formatting and font loading helpers for the member views.
 */
package novel.member;

import android.graphics.Typeface;

import appcontext.AppContextHolder;

import java.text.NumberFormat;

public class MemberViewUtils {

    /**
     * Uses the default locale with grouping and at most one fraction digit, so 1234.56 gives
     * "1,234.6" in an English locale.
     */
    public static String formatNumber(double number) {
        NumberFormat format = NumberFormat.getInstance();
        format.setMaximumFractionDigits(1);
        return format.format(number);
    }

    /**
     * 加载会员中心字体
     */
    public static Typeface loadMemberTypeface() {
        try {
            // Any failure, including a missing asset, yields null, so callers must handle a null
            // typeface.
            return Typeface.createFromAsset(AppContextHolder.getContext().getAssets(), "member/novel_member_window.otf");
        } catch (Throwable th) {
            // failure
        }
        return null;
    }
}
