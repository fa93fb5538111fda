/*
 * Answers screen-mode questions and gives screen sizes for the novel reader. It reads from the
 * current Activity when there is one and otherwise falls back to the sizes cached in ScreenUtil.
 * Both mode checks require a large device and then split on the SDK's screen mode; tablet mode is
 * also excluded during split screen. getLargeScreenHeight uses the real display height only on
 * devices it detects as large-screen.
 */
package quark.novel.util;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import com.uc.application.novel.adapter.NovelSDKEngine;

import appcontext.AppContextHolder;
import util.ScreenUtil;
import util.StringUtils2;

/**
 * 屏幕相关
 */
public class ScreenUtils {


    public static boolean isPhoneMode() {
        // True for a large device whose screen mode is anything but 1; a device that is not large
        // always gives false.
        return ScreenUtil.isLargeDevice() && NovelSDKEngine.getInstance().getEventService().getScreenMode() != 1;
    }

    public static boolean isTabletMode() {
        return ScreenUtil.isLargeDevice() && NovelSDKEngine.getInstance().getEventService().getScreenMode() == 1 && !NovelSDKEngine.getInstance().getEventService().isSplitScreen();
    }

    /**
     * Uses the current Activity's display metrics; a non-Activity context or any exception returns
     * ScreenUtil.screenWidth.
     */
    public static int getScreenWidth() {
        if (AppContextHolder.getCurrentContext() instanceof Activity) {
            try {
                DisplayMetrics displayMetrics = new DisplayMetrics();
                ((Activity) AppContextHolder.getCurrentContext()).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                return displayMetrics.widthPixels;
            } catch (Exception e) {
            }
        }
        return ScreenUtil.screenWidth;
    }

    public static final int NONE = 0;
    public static final int INIT_VALUE = -1;

    static {
        Interpolator lIn = new LinearInterpolator();
    }

    public static int getLargeScreenHeight() {
        boolean isLargeScreen = false;
        try {
            PackageManager pm = AppContextHolder.getContext().getPackageManager();
            // for oppo
            isLargeScreen = pm.hasSystemFeature("oplus.feature.largescreen");
        } catch (Throwable e) {
            String manufacturer = Build.BRAND;
            // for oppo
            isLargeScreen = (StringUtils2.isEqual("oppo", manufacturer)
                    || StringUtils2.isEqual("realme", manufacturer)
                    || StringUtils2.isEqual("OnePlus", manufacturer))
                    && StringUtils2.isEqual("PEUM00", Build.MODEL);
        }
        if (isLargeScreen && AppContextHolder.getCurrentContext() instanceof Activity) {
            try {
                DisplayMetrics displayMetrics = new DisplayMetrics();
                ((Activity) AppContextHolder.getCurrentContext()).getWindowManager().getDefaultDisplay().getRealMetrics(displayMetrics);
                return displayMetrics.heightPixels;
            } catch (Exception e) {
            }
        }
        return ScreenUtil.screenHeight;
    }

}
