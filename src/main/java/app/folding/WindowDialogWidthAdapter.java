/*
 * Supplies dialog widths for DialogWindowLayoutAdapter. It caps a dialog at 430dp and keeps a 24dp
 * gap on each side of the current window's usable width.
 */
package app.folding;

import android.app.Activity;
import android.graphics.Rect;

import androidx.annotation.NonNull;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.window.layout.WindowMetrics;
import androidx.window.layout.WindowMetricsCalculator;

import com.alrivik.ui.prodialog.DialogWidthProvider;
import com.alrivik.ui.prodialog.DialogWindowLayoutAdapter;

/**
 * 折叠屏适配 dialog 宽度
 */
public final class WindowDialogWidthAdapter implements DialogWidthProvider {
    private static final WindowDialogWidthAdapter INSTANCE = new WindowDialogWidthAdapter();
    private static final int DEFAULT_PRO_DIALOG_MAX_WIDTH_DP = 430;
    private static final int DEFAULT_PRO_DIALOG_SIDE_GAP_DP = 24;

    /**
     * 注册折叠屏宽度适配器。
     */
    public static void register() {
        // Installs the single shared instance as the width provider.
        DialogWindowLayoutAdapter.setWidthProvider(INSTANCE);
    }

    @Override
    public int computeDialogWidth(@NonNull Activity activity) {
        float density = activity.getResources().getDisplayMetrics().density;
        int maxWidthPx = Math.round(DEFAULT_PRO_DIALOG_MAX_WIDTH_DP * density);
        int sideGapPx = Math.round(DEFAULT_PRO_DIALOG_SIDE_GAP_DP * density);
        int screenWidthPx = getCurrentWindowWidth(activity);
        int availableWidthPx = Math.max(0, screenWidthPx - sideGapPx * 2);
        // With density 3, the cap is 1290px and the two gaps total 144px. A 1080px window leaves
        // 936px, which is returned. The result is never below 1px, even when the window is
        // narrower than the gaps.
        return Math.max(1, Math.min(maxWidthPx, availableWidthPx));
    }

    /**
     * 获取当前窗口宽度（扣除系统栏和刘海区域）
     */
    private int getCurrentWindowWidth(Activity activity) {
        // 使用 WindowMetricsCalculator 计算窗口度量
        WindowMetricsCalculator calculator = WindowMetricsCalculator.Companion.getOrCreate();
        WindowMetrics metrics = calculator.computeCurrentWindowMetrics(activity);

        // 获取窗口边界宽度
        Rect boundsRect = metrics.getBounds();
        int width = boundsRect.width();

        // Root insets are null while the decor view is not attached, and then the full width of
        // the window bounds is used.
        WindowInsetsCompat windowInsets = ViewCompat.getRootWindowInsets(activity.getWindow().getDecorView());

        if (windowInsets != null) {
            int insetsType = WindowInsetsCompat.Type.systemBars() | WindowInsetsCompat.Type.displayCutout();
            Insets insets = windowInsets.getInsets(insetsType);
            // Only the left and right insets of the system bars and display cutout are subtracted,
            // because only the width is needed here.
            width -= insets.left + insets.right;
        }
        return Math.max(0, width);
    }
}
