/*
 * Reads screen facts from the Android framework: a size class from the default display's metrics,
 * the real pixel size including system bars, the system status bar height, and a px-to-dp
 * conversion. Every method is static and keeps no state, so each call queries the system again.
 */
package display;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import java.lang.reflect.Method;

public class DisplayUtils {

    public static int getScreenType(Context context) {
        // Both stay 0 when the window service or default display is missing or getMetrics throws,
        // and a 0x0 size ends in the return of 6.
        int widthPixels = 0;
        int heightPixels = 0;
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            DisplayMetrics outMetrics = new DisplayMetrics();
            Display defaultDisplay = wm.getDefaultDisplay();
            if (null != defaultDisplay) {
                try {
                    defaultDisplay.getMetrics(outMetrics);
                    heightPixels = outMetrics.heightPixels;
                    widthPixels = outMetrics.widthPixels;
                } catch (Exception ignore) {

                }
            }
        }
        // Sorting the two sides makes orientation irrelevant: 1280x720 and 720x1280 both give
        // w=720, h=1280 and return 7, while any other size returns 6.
        int w = Math.min(widthPixels, heightPixels);
        int h = Math.max(widthPixels, heightPixels);
        // 720x1280 比较特殊，其它按照标准来
        if (w == 720 && h == 1280) {
            return 7;
        } else {
            return 6;
        }
    }


    public static int[] getRealScreenSize(Context context) {

        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        // Calls getRealMetrics through reflection and, if any exception comes out of that, calls
        // it directly on the display; either way metrics is filled in place.
        try {
            //调用Display的getRealMetrics方法获得
            Class<?> c = Class.forName("android.view.Display");
            Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);
            method.invoke(display, metrics);
        } catch (Exception e) {
            display.getRealMetrics(metrics);
        }
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }

    /**
     * 获取状态栏高度
     */
    public static int getStatusBarHeight() {
        Resources resources = Resources.getSystem();
        // Looks up the framework's own status_bar_height dimension in the android package of the
        // system resources, not the app's resources.
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        return resources.getDimensionPixelSize(resourceId);
    }

    /** px in dp for the context's screen density, rounded. */
    public static int pxToDp(Context context, float px) {
        // For example, 300 px at density 2.75 is 109.09, which rounds to 109.
        return Math.round(px / context.getResources().getDisplayMetrics().density);
    }
}
