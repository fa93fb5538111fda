package com.alrivik.feature.navigation.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;

/**
 * Draws the generated parts of navigation icons: the title icon (the title's first character on
 * a round tile, for sites without an icon) and the outline laid over downloaded icons.
 */
public final class CompleteTask {
    private static final int[] TILE_COLORS = {
            0xFF4A90E2, 0xFF50B86C, 0xFFF5A623, 0xFFE86452, 0xFF8E6CEF, 0xFF26B5C4
    };

    private CompleteTask() {
    }

    /** A thin outline round the icon, so light icons keep their edge on a light page. */
    public static void decorateIcon(Canvas canvas, int width, int height) {
        if (canvas == null || width <= 0 || height <= 0) {
            return;
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1f);
        paint.setColor(0x14000000);
        float radius = Math.min(width, height) / 4f;
        canvas.drawRoundRect(new RectF(0.5f, 0.5f, width - 0.5f, height - 0.5f), radius, radius, paint);
    }

    /** The title's first character in white on a tile whose colour follows the title. */
    public static Bitmap createTitleIcon(Context context, String title) {
        if (TextUtils.isEmpty(title)) {
            return null;
        }
        int size = (int) ResourceUtil.getDimension(R.dimen.launcher_widget_iconview_width_portrait);
        if (size <= 0) {
            return null;
        }
        Bitmap bitmap;
        try {
            bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        } catch (Throwable t) {
            return null;
        }
        Canvas canvas = new Canvas(bitmap);
        Paint tile = new Paint(Paint.ANTI_ALIAS_FLAG);
        tile.setColor(TILE_COLORS[(title.hashCode() & 0x7fffffff) % TILE_COLORS.length]);
        float radius = size / 4f;
        canvas.drawRoundRect(new RectF(0, 0, size, size), radius, radius, tile);

        String text = title.trim().isEmpty() ? title.substring(0, 1) : title.trim().substring(0, title.trim().offsetByCodePoints(0, 1));
        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(size / 2f);
        textPaint.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        float baseline = size / 2f - (fm.ascent + fm.descent) / 2f;
        canvas.drawText(text.toUpperCase(), size / 2f, baseline, textPaint);
        return bitmap;
    }
}
