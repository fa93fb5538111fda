package com.alrivik.feature.study.main.license.edit;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrivik.feature.study.main.license.LicenseCard;

import java.io.File;
import java.util.List;

/**
 * Lays scanned cards out on an A4 sheet (the 2480 x 3507 template the license export renders):
 * a card type names the card and how many of its pages share one sheet ("id_card#2"), its corners
 * are the places of those pages on the sheet, four values each (left, top, right, bottom as
 * fractions of the sheet), and the render methods draw the page images into those places, over
 * the sheet template when there is one, else over white.
 */
public final class CardRegistry {

    /** A4, in millimetres. */
    private static final float SHEET_WIDTH_MM = 210f;
    private static final float SHEET_HEIGHT_MM = 297f;
    /** The space between cards on a sheet, in millimetres. */
    private static final float GAP_MM = 15f;
    /** More pages than this on one sheet go in two columns. */
    private static final int MAX_ONE_COLUMN = 4;
    private static final String COUNT_SEPARATOR = "#";

    private CardRegistry() {
    }

    @NonNull
    private static LicenseCard cardOf(@Nullable LicenseEditSession session) {
        LicenseCard card = session == null ? null : session.getLicense();
        return card != null ? card : LicenseCard.DEFAULT;
    }

    /** The type of one page of a session that puts each page on a sheet of its own. */
    @NonNull
    public static String getCardType(@Nullable LicenseEditSession session, int pageIndex) {
        return cardOf(session).getId() + COUNT_SEPARATOR + 1;
    }

    /** The type of a sheet holding count pages of the session's card. */
    @NonNull
    public static String getGroupCardType(@Nullable LicenseEditSession session, int count) {
        return cardOf(session).getId() + COUNT_SEPARATOR + Math.max(1, count);
    }

    /** How many pages a card type puts on one sheet. */
    public static int getCount(@Nullable String cardType) {
        if (TextUtils.isEmpty(cardType)) {
            return 1;
        }
        int at = cardType.lastIndexOf(COUNT_SEPARATOR);
        if (at < 0) {
            return 1;
        }
        try {
            return Math.max(1, Integer.parseInt(cardType.substring(at + 1)));
        } catch (NumberFormatException e) {
            return 1;
        }
    }

    /**
     * The places of the pages of a card type on the sheet, four values a page, each card at its
     * real size: one column centred on the sheet, or two columns for more than four pages (cards
     * shrunk when they would not fit).
     */
    @NonNull
    public static float[] getCorners(@Nullable LicenseEditSession session, @Nullable String cardType) {
        LicenseCard card = cardOf(session);
        int count = getCount(cardType);
        float cardW = card.getWidthMm() > 0 ? card.getWidthMm() : 85.6f;
        float cardH = card.getHeightMm() > 0 ? card.getHeightMm() : 54f;
        int columns = count > MAX_ONE_COLUMN ? 2 : 1;
        int rows = (count + columns - 1) / columns;
        float needW = columns * cardW + (columns + 1) * GAP_MM;
        float needH = rows * cardH + (rows + 1) * GAP_MM;
        float scale = Math.min(1f, Math.min(SHEET_WIDTH_MM / needW, SHEET_HEIGHT_MM / needH));
        float w = cardW * scale;
        float h = cardH * scale;
        float gap = GAP_MM * scale;
        float blockW = columns * w + (columns - 1) * gap;
        float blockH = rows * h + (rows - 1) * gap;
        float startX = (SHEET_WIDTH_MM - blockW) / 2f;
        float startY = (SHEET_HEIGHT_MM - blockH) / 2f;
        float[] corners = new float[count * 4];
        for (int i = 0; i < count; i++) {
            int row = i / columns;
            int col = i % columns;
            float left = startX + col * (w + gap);
            float top = startY + row * (h + gap);
            corners[i * 4] = left / SHEET_WIDTH_MM;
            corners[i * 4 + 1] = top / SHEET_HEIGHT_MM;
            corners[i * 4 + 2] = (left + w) / SHEET_WIDTH_MM;
            corners[i * 4 + 3] = (top + h) / SHEET_HEIGHT_MM;
        }
        return corners;
    }

    /** Whether the card's sheet layout can be chosen in the typeset panel: every card has layouts. */
    public static boolean isTypesetEnabled(@Nullable LicenseCard card) {
        return card != null;
    }

    /** How many page cells a layout mode puts on one sheet. */
    public static int getPagesPerSheet(@Nullable String mode) {
        if (mode == null) {
            return 1;
        }
        switch (mode) {
            case "double":
            case "horizon":
                return 2;
            case "triple":
                return 3;
            case "quadruple":
            case "doubledouble":
                return 4;
            case "doubletriple":
                return 6;
            case "doublequadruple":
                return 8;
            default:
                return 1;
        }
    }

    /** The number of sheets the session's pages fill in its layout mode; 0 without a session. */
    public static int countPages(@Nullable LicenseEditSession session) {
        if (session == null) {
            return 0;
        }
        int perSheet = getPagesPerSheet(session.getMode());
        return Math.max(1, (session.getPages().size() + perSheet - 1) / perSheet);
    }

    /** The sheet template stored at a path, or null when there is none. */
    @Nullable
    public static Bitmap loadTemplate(@Nullable String schemeId) {
        if (TextUtils.isEmpty(schemeId) || !new File(schemeId).isFile()) {
            return null;
        }
        try {
            return BitmapFactory.decodeFile(schemeId);
        } catch (OutOfMemoryError | RuntimeException e) {
            return null;
        }
    }

    /**
     * The page image stored at a path as the page shows it: flipped left to right when mirrored,
     * then turned by the rotation (degrees). Null when there is no readable image.
     */
    @Nullable
    public static Bitmap loadBitmap(@Nullable String path, boolean mirrored, float rotation) {
        Bitmap source = loadTemplate(path);
        if (source == null || (!mirrored && rotation % 360f == 0f)) {
            return source;
        }
        Matrix matrix = new Matrix();
        if (mirrored) {
            matrix.postScale(-1f, 1f);
        }
        matrix.postRotate(rotation);
        try {
            return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
        } catch (OutOfMemoryError | RuntimeException e) {
            return source;
        }
    }

    /** Draws one page into its place (the first four corner values) on a new sheet. */
    @NonNull
    public static Bitmap renderSingle(@Nullable Bitmap template, int width, int height, @NonNull Bitmap source,
                                      @NonNull float[] corners) {
        Bitmap sheet = newSheet(template, width, height);
        Canvas canvas = new Canvas(sheet);
        drawInto(canvas, width, height, source, corners);
        return sheet;
    }

    /** Draws each page into its own place on a new sheet. */
    @NonNull
    public static Bitmap renderGroup(@Nullable Bitmap template, int width, int height,
                                     @NonNull List<Pair<Bitmap, float[]>> inputs) {
        Bitmap sheet = newSheet(template, width, height);
        Canvas canvas = new Canvas(sheet);
        for (Pair<Bitmap, float[]> input : inputs) {
            if (input != null && input.first != null && input.second != null) {
                drawInto(canvas, width, height, input.first, input.second);
            }
        }
        return sheet;
    }

    private static Bitmap newSheet(@Nullable Bitmap template, int width, int height) {
        Bitmap sheet = Bitmap.createBitmap(Math.max(1, width), Math.max(1, height), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(sheet);
        canvas.drawColor(Color.WHITE);
        if (template != null && !template.isRecycled()) {
            canvas.drawBitmap(template, null, new Rect(0, 0, width, height), new Paint(Paint.FILTER_BITMAP_FLAG));
        }
        return sheet;
    }

    /** Fits the page into its place, keeping its proportions, centred. */
    private static void drawInto(Canvas canvas, int width, int height, Bitmap source, float[] corners) {
        if (source.isRecycled() || corners.length < 4) {
            return;
        }
        RectF place = new RectF(corners[0] * width, corners[1] * height, corners[2] * width, corners[3] * height);
        if (place.width() <= 0 || place.height() <= 0) {
            return;
        }
        float scale = Math.min(place.width() / source.getWidth(), place.height() / source.getHeight());
        float w = source.getWidth() * scale;
        float h = source.getHeight() * scale;
        RectF dst = new RectF(place.centerX() - w / 2f, place.centerY() - h / 2f, place.centerX() + w / 2f, place.centerY() + h / 2f);
        canvas.drawBitmap(source, null, dst, new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG));
    }
}
