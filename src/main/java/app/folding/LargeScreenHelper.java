/*
 * Decides once per process whether the device counts as a large screen, and caches the answer in a
 * static field. The checks run in order: a tablet build property, a phone-less radio, a
 * screen-layout size gate and the physical diagonal. Each later check runs only while no earlier
 * one matched, and remote config switches turn some of them on. A function switch can then veto
 * the result, and the white and black lists override it last.
 */
package app.folding;

import android.content.Context;
import android.content.res.Configuration;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.alrivik.folding.cms.PadConfigManager;

import appcontext.AppContextHolder;
import logging.Logger2;

public class LargeScreenHelper {
    /**
     * -1 means not computed yet, 1 means large screen and 0 means not. Once it is set to 0 or 1 it
     * never changes for the rest of the process.
     */
    private static int cachedState = -1;

    public LargeScreenHelper() {
    }

    public static boolean isPad2() {
        try {
            return isLargeScreen(AppContextHolder.getContext());
        } catch (Exception e) {
            Logger2.logError("LargeScreenHelper isPad() error = ", e);
            return false;
        }
    }

    public static boolean isLargeScreen(Context context) {
        if (cachedState == -1) {
            boolean match;
            try {
                /* --------------  硬件特征 --------------- */
                Class<?> sp = Class.forName("android.os.SystemProperties");
                String sys = (String) sp.getMethod("get", String.class)
                        .invoke(sp, "ro.build.characteristics");
                match = "tablet".equalsIgnoreCase(sys);
            } catch (Exception e) { match = false; }

            /* --------------  电话特征 --------------- */
            if (!match && PadConfigManager.getInstance().isPhoneEnabled()) {
                try {
                    TelephonyManager tm =
                            (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                    match = (tm.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE);
                } catch (Exception ignore) {
                    match = false;
                }
            }

            /* --------------  Layout 策略 --------------- */
            boolean layoutMatch = true;
            if (!match && PadConfigManager.getInstance().isGoogleEnabled()) {
                try {
                    Configuration cfg = context.getResources().getConfiguration();
                    int size = cfg.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
                    layoutMatch = size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
                } catch (Exception ignore) {
                    layoutMatch = false;
                }
            }

            /* --------------  英寸计算 --------------- */
            if (!match && layoutMatch) {
                double inch = 0.0d;
                if (context != null) {
                    try {
                        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                        if (wm != null) {
                            Display d = wm.getDefaultDisplay();
                            if (d != null) {
                                DisplayMetrics dm = new DisplayMetrics();
                                d.getMetrics(dm);
                                if (dm.xdpi > 0 && dm.ydpi > 0) {
                                    // Diagonal in inches, from pixels divided by dpi on each axis.
                                    // For example, 1600x2560 pixels at 320 dpi gives the square
                                    // root of 5 squared plus 8 squared, about 9.43, which passes
                                    // the default 8-inch threshold.
                                    inch = Math.sqrt(
                                            Math.pow(dm.widthPixels / dm.xdpi, 2) +
                                                    Math.pow(dm.heightPixels / dm.ydpi, 2));
                                }
                            }
                        }
                    } catch (Exception ignore) {
                    }
                }
                // If the metrics could not be read, inch stays 0 and this step cannot match.
                if (inch > 0) {
                    double threshold = PadConfigManager.getInstance().getScreenInches();
                    // A config threshold of zero or less falls back to 8 inches.
                    match = inch >= (threshold > 0 ? threshold : 8.0d);
                }
            }

            /* --------------  应用静态开关 --------------- */
            if (match && !PadConfigManager.getInstance().isFuncEnabled()) {
                match = false;
            }

            /* --------------  白黑名单 --------------- */
            if (!match) {
                // The whitelist runs after the function switch, so it can turn a vetoed result
                // back to true. The blacklist can only clear a match.
                if (PadConfigManager.getInstance().isInWhitelist()) {
                    match = true;
                }
            } else { // match == true 情况
                if (PadConfigManager.getInstance().isInBlacklist()) match = false;
            }

            cachedState = match ? 1 : 0;
        }
        return cachedState == 1;
    }
}
