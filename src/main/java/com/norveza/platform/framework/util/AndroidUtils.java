package com.norveza.platform.framework.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.core.graphics.drawable.DrawableCompat;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/** Small helpers over the Android framework: system bars, soft keyboard, dimensions, drawables, streams. */
public final class AndroidUtils {

    private static final float EPSILON = 1e-6f;

    /**
     * The default int of the framework helpers, 0 (no value set), which widgets read before they
     * lay out; the same value under the names its readers give it.
     */
    public static final int DEFAULT_VALUE = 0;
    public static final int cachedValue = DEFAULT_VALUE;
    public static final int flag = DEFAULT_VALUE;
    public static final int textSize = DEFAULT_VALUE;

    private AndroidUtils() {
    }

    /** The status bar height from the framework dimension, or 25 dp if it has none. */
    public static int getStatusBarHeight(Context context) {
        Resources res = context != null ? context.getResources() : Resources.getSystem();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        if (id > 0) {
            return res.getDimensionPixelSize(id);
        }
        return (int) (25 * res.getDisplayMetrics().density + 0.5f);
    }

    /** Focuses the view and shows the soft keyboard for it. */
    public static void showSoftInput(Context context, View view) {
        if (context == null || view == null) {
            return;
        }
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /** Hides the soft keyboard opened for the view's window. */
    public static void hideSoftInput(Context context, View view) {
        if (context == null || view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    private static Resources appResources() {
        Context context = appcontext.AppContextHolder.getAppContext();
        return context != null ? context.getResources() : Resources.getSystem();
    }

    /** A dimension resource of the app in pixels. */
    public static float getDimension(int resId) {
        return appResources().getDimension(resId);
    }

    public static float getDimension2(int resId) {
        return getDimension(resId);
    }

    /** A tinted copy of the drawable (the original is left as it is); null for null. */
    public static Drawable tintDrawable(Drawable drawable, int color) {
        if (drawable == null) {
            return null;
        }
        Drawable wrapped = DrawableCompat.wrap(drawable.mutate());
        DrawableCompat.setTint(wrapped, color);
        return wrapped;
    }

    /** True when a and b differ by less than a millionth. */
    public static boolean nearlyEquals(float a, float b) {
        return Math.abs(a - b) < EPSILON;
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException ignored) {
            // Closing is best effort.
        }
    }

    /** Reads the stream to its end as UTF-8 text and closes it; null when it can't be read. */
    public static String readStream(InputStream stream) {
        if (stream == null) {
            return null;
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = stream.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        } finally {
            closeQuietly(stream);
        }
    }
}
