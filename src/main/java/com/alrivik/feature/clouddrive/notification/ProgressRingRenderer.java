/*
 * Draws a square notification icon bitmap with three layers: a full base ring, a progress arc
 * clockwise from the top when the percentage is positive, and an optional centered icon.
 * resolveIconRes picks that icon from a NotificationData's task type and state. The base ring
 * colour depends on both the progress and which icon was passed. All sizes are given in dp and
 * converted with the app context's display density.
 */
package com.alrivik.feature.clouddrive.notification;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.bririlin.browser.R;
import com.alrivik.feature.clouddrive.backup.model.Task;
import com.alrivik.feature.clouddrive.backup.model.Task.State;

class ProgressRingRenderer {

    /**
     * A progress below 0 means no percentage, and an arrowIconResId of 0 draws no icon.
     */
    static Bitmap renderProgressRing(int progress, int arrowIconResId,
                                     float sizeDp,
                                     float strokeWidthDp,
                                     float arrowSizeDp) {

        // dpToPx returns at least 1, so createBitmap always gets a positive size.
        int size = dpToPx(sizeDp);
        int strokeWidth = dpToPx(strokeWidthDp);

        int safeProgress;
        // Every negative value collapses to -1, and values above 100 clamp to 100, so 130 draws a
        // full circle.
        if (progress < 0) {
            safeProgress = -1;
        } else {
            safeProgress = Math.min(100, progress); // 百分比
        }

        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setStrokeCap(Paint.Cap.ROUND);

        // Insetting the oval by half the stroke width keeps the whole stroke inside the bitmap, so
        // it is not clipped at the edges.
        float padding = strokeWidth / 2f;
        RectF rect = new RectF(padding, padding, size - padding, size - padding);

        // 绘制底环（所有状态都绘制）
        int ringNormalColor;
        // A positive percentage gives a normal-coloured base ring under the arc. With 0 or no
        // percentage, the arrow icon gets the progress colour, the completed icon gets the
        // completed colour, and any other icon gets normal.
        if (safeProgress > 0) {
            ringNormalColor = appcontext.AppContextHolder.getContext().getResources()
                .getColor(R.color.cloud_alvania_notification_ring_normal);
        } else if (arrowIconResId == R.drawable.cloud_alvania_notification_progress_arrow) {
            ringNormalColor = appcontext.AppContextHolder.getContext().getResources()
                .getColor(R.color.cloud_alvania_notification_ring_progress);
        } else if (arrowIconResId == R.drawable.cloud_alvania_notification_progress_completed) {
            ringNormalColor = appcontext.AppContextHolder.getContext().getResources()
                .getColor(R.color.cloud_alvania_notification_ring_completed);
        } else {
            ringNormalColor = appcontext.AppContextHolder.getContext().getResources()
                .getColor(R.color.cloud_alvania_notification_ring_normal);
        }
        paint.setColor(ringNormalColor);
        canvas.drawArc(rect, 0, 360, false, paint);

        // 绘制进度弧（仅有进度百分比时）
        if (safeProgress > 0) {
            // For example, 25 percent sweeps 90 degrees. The start angle of -90 is the top,
            // because Android angles grow clockwise from the right-hand side.
            int ringProgressColor = appcontext.AppContextHolder.getContext().getResources()
                .getColor(R.color.cloud_alvania_notification_ring_progress);
            paint.setColor(ringProgressColor);
            float sweep = (safeProgress * 360f) / 100f;
            canvas.drawArc(rect, -90, sweep, false, paint);
        }

        if (arrowIconResId != 0) {
            // decodeResource returns null for a resource it cannot decode as a bitmap, and then
            // the icon is skipped.
            Bitmap arrowBitmap = BitmapFactory.decodeResource(
                appcontext.AppContextHolder.getContext().getResources(), arrowIconResId);
            if (arrowBitmap != null) {
                try {
                    int arrowSize = dpToPx(arrowSizeDp);
                    // For a 24 px bitmap and a 12 px icon, left and top are both 6.
                    int iconLeft = (size - arrowSize) / 2;
                    int iconTop = (size - arrowSize) / 2;
                    Rect iconRect = new Rect(iconLeft, iconTop, iconLeft + arrowSize, iconTop + arrowSize);
                    Paint iconPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
                    // A null source rect draws the whole decoded bitmap scaled into iconRect.
                    canvas.drawBitmap(arrowBitmap, null, iconRect, iconPaint);
                } finally {
                    // The decoded bitmap is needed only for this draw, so it is recycled in
                    // finally even if drawing throws. The returned bitmap is a separate object.
                    arrowBitmap.recycle();
                }
            }
        }

        return bitmap;
    }

    /**
     * Rounds to the nearest pixel, so 1.5 dp at density 3.0 gives (int)(4.5 + 0.5) = 5 px. The
     * result is never below 1.
     */
    private static int dpToPx(float dp) {
        float density = appcontext.AppContextHolder.getContext().getResources().getDisplayMetrics().density;
        return Math.max(1, (int) (dp * density + 0.5f));
    }

    static int resolveIconRes(NotificationData data) {
        // Null data returns 0, meaning no icon.
        if (data == null) return 0;

        // Finish is checked first, so a finished task of any type shows the completed icon.
        if (data.stateCode == Task.State.Finish.code()) {
            return R.drawable.cloud_alvania_notification_progress_completed;
        }

        // A backup in Waiting or Running shows the pause icon, and a backup in any other state
        // gets no icon.
        if ("BACKUP".equals(data.taskType)) {
            if (data.stateCode == Task.State.Waiting.code()
                || data.stateCode == Task.State.Running.code()) {
                return R.drawable.cloud_alvania_notification_progress_pause;
            }
            return 0;
        }

        // For other task types, Waiting or Running picks the upload or download icon, and an
        // unrecognised task type gets none.
        if (data.stateCode == Task.State.Waiting.code()
            || data.stateCode == Task.State.Running.code()) {
            if ("UPLOAD".equals(data.taskType)) {
                return R.drawable.cloud_alvania_notification_progress_upload;
            } else if ("DOWNLOAD".equals(data.taskType)) {
                return R.drawable.cloud_alvania_notification_progress_download;
            }
            return 0;
        }

        // Any other state of a non-backup task falls back to the arrow icon.
        return R.drawable.cloud_alvania_notification_progress_arrow;
    }
}
