/*
 * Static helpers used by the audio page for layout sizes, clock-style time text, network and
 * main-thread checks, and for turning a book's catalog into list items. Some state is static and
 * shared by the whole process. Display metrics are cached from the first non-null context, the
 * main-thread Handler is created on first use, and one last-tap timestamp serves every caller of
 * the tap debounce.
 */
package com.norveza.platform.audio;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.ViewConfiguration;

import com.norveza.android.reader.bean.CatalogInfo;
import com.norveza.android.reader.bean.PayInfo;
import com.norveza.android.reader.bean.ReadBookInfo;

import java.util.ArrayList;
import java.util.List;


public class AudioUtils {

    public static final int MODE_NONE = 0;

    private static Handler mainHandler;
    private static DisplayMetrics displayMetrics;
    /**
     * Read once at class load from the system's double-tap timeout, in milliseconds.
     */
    private static final long doubleTapTimeout = ViewConfiguration.getDoubleTapTimeout();
    private static long lastTapTime;

    public static class HsvColor {
        private static final float[] hsvBuffer = new float[3];

        static {
            Math.cos(0.5235987755982988);
            Math.sin(0.5235987755982988);
        }

        public static HsvColor fromColor(int color) {
            Color.colorToHSV(color, hsvBuffer);
            return new HsvColor();
        }
    }

    /**
     * Returns an empty list for a null book or an empty catalog. Otherwise it makes one item per
     * catalog entry, and every item gets the same book-level free flag.
     */
    public static List<model.CatalogInfo> buildCatalogItems(ReadBookInfo bookInfo) {
        List<model.CatalogInfo> catalogItems = new ArrayList<>();
        if (bookInfo == null) {
            return catalogItems;
        }

        List<CatalogInfo> addedData = bookInfo.getCatalogInfoList();
        if (addedData != null && addedData.size() > 0) {
            // With a non-empty catalog, payInfo is dereferenced without a check, so it must be
            // present.
            PayInfo payInfo = bookInfo.getPayInfo();
            boolean hasPayFreeChapter = payInfo.isVipFreeRead() || "5".equals(payInfo.getDisType()) ||
                    "6".equals(payInfo.getDisType()) || "7".equals(payInfo.getDisType()) ||
                    "9".equals(payInfo.getDisType());
            for (CatalogInfo newItem : addedData) {
                model.CatalogInfo catalogItem = new model.CatalogInfo();
                catalogItem.setChapterId(newItem.getChapterId());
                catalogItem.setTitle(newItem.getBookName());
                catalogItem.setPayType(newItem.getPayMode());
                catalogItem.setBuyStatus(newItem.getPayState());
                // 免费阅读：vip 免费读，或 disType 为 5、6、7、9
                catalogItem.setFree(hasPayFreeChapter);
                catalogItems.add(catalogItem);
            }
        }

        return catalogItems;
    }

    public static int dp2px(Context context, float dp) {
        // Metrics come from the first context seen, so later contexts with other densities do not
        // change the result.
        if (displayMetrics == null && context != null) {
            displayMetrics = context.getResources().getDisplayMetrics();
        }

        // The result is truncated, then raised to at least 1. For example, 0.3dp at density 2.0
        // gives 0.6, which truncates to 0 and is returned as 1.
        int px = (int) (dp * displayMetrics.density);
        return Math.max(px, 1);
    }

    public static int getScreenWidth(Context context) {
        if (displayMetrics == null && context != null) {
            displayMetrics = context.getResources().getDisplayMetrics();
        }
        return displayMetrics.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        if (displayMetrics == null && context != null) {
            displayMetrics = context.getResources().getDisplayMetrics();
        }
        return displayMetrics.heightPixels;
    }
    /**
     * Reads the platform's status_bar_height dimension from system resources, in pixels.
     */
    public static int getStatusBarHeight() {
        Resources resources = Resources.getSystem();
        int statusBarResId = resources.getIdentifier(
                "status_bar_height",
                "dimen",
                "android");

        return resources.getDimensionPixelSize(statusBarResId);
    }

    public static String formatHours(long sw) {
        // Whole days are dropped, then the rest is divided by 3600. For 90061 seconds: 90061 %
        // 86400 = 3661, and 3661 / 3600 = 1, padded to "01". A negative input such as -5 gives
        // "-5" without padding.
        long time = sw % (24 * 60 * 60);
        time /= (60 * 60);
        String result = String.valueOf(time);
        if (result.length() == 1) {
            result = "0" + result;
        }
        return result;
    }

    public static String formatMinutes(long sw) {
        // For 3661 seconds: 3661 % 3600 = 61, and 61 / 60 = 1, which gives "01".
        long time = sw % (24 * 60 * 60);
        time %= (60 * 60);
        time /= 60;
        String s = String.valueOf(time);
        if (s.length() == 1) {
            s = "0" + s;
        }
        return s;
    }

    public static String formatSeconds(long sw) {
        // For 3661 seconds: 3661 % 3600 = 61, and 61 % 60 = 1, which gives "01".
        long time = sw % (24 * 60 * 60);
        time %= (60 * 60);
        time %= 60;
        String s = String.valueOf(time);
        if (s.length() == 1) {
            s = "0" + s;
        }
        return s;
    }

    /**
     * A null context, a missing connectivity service, an exception while querying, or no active
     * network all count as unavailable.
     */
    public static boolean isNetworkAvailable(Context context) {
        boolean isConnected = false;
        if (context != null) {
            Context ac = context.getApplicationContext();
            ConnectivityManager ds = (ConnectivityManager) ac.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo ni = null;
            try {
                if (ds != null) {
                    ni = ds.getActiveNetworkInfo();
                }
            } catch (Exception es) {
                // 获取网络状态失败时视为不可用
            }
            if (ni != null && ni.isAvailable()) {
                isConnected = true;
            }
        }
        return isConnected;
    }

    /**
     * Every call records its time, accepted or not, so steady tapping faster than the timeout
     * keeps being rejected. The first call compares against zero and normally passes.
     */
    public static boolean isNotDoubleTap() {
        long now = SystemClock.uptimeMillis();
        long delta = now - lastTapTime;
        lastTapTime = now;
        return delta > doubleTapTimeout;
    }

    public static void runOnMainThread(Runnable task) {
        // On the main thread the task runs inline. Otherwise it is posted to the main looper, so
        // an off-main caller returns before the task runs.
        boolean isMain = Thread.currentThread() == Looper.getMainLooper().getThread();
        if (!isMain) {
            if (mainHandler == null) {
                mainHandler = new Handler(Looper.getMainLooper());
            }
            mainHandler.post(task);
        } else {
            task.run();
        }
    }

}
