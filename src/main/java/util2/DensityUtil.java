package util2;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * dp → px 工具。
 *
 * 首次调用时从传入的上下文取得 {@link DisplayMetrics} 并缓存，
 * 之后使用缓存的 {@code sDisplayMetrics.density} 换算。
 */
public class DensityUtil {

    /* ----- 缓存 DisplayMetrics ----- */

    private static DisplayMetrics sDisplayMetrics;

    /* ----- dp → px ----- */

    /**
     * 将 {@code dpValue} 从密度无关的像素转为当前设备的绝对像素。
     *
     * 结果始终 >= 1 (保证 View 不会被渲染为 0px)。
     *
     * @param context Activity/Application Context (用于取 DisplayMetrics)
     * @param dpValue 待转换的 dp 数值
     * @return 像素值，最小 1
     */
    public static int dpToPx(Context context, float dpValue) {
        // Metrics come from the first call with a non-null context only. Later contexts are
        // ignored, even if they belong to another display. Until then the system metrics are used.
        if (sDisplayMetrics == null && context != null) {
            sDisplayMetrics = context.getResources().getDisplayMetrics();
        }
        // The result is truncated, then floored at 1. Example: 0.3dp at density 2.0 gives 0.6,
        // which casts to 0 and is returned as 1. Zero and negative input also give 1.
        DisplayMetrics metrics = sDisplayMetrics != null
                ? sDisplayMetrics : Resources.getSystem().getDisplayMetrics();
        return Math.max((int) (dpValue * metrics.density), 1);
    }
}
