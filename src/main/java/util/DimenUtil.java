package util;

import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Converts density-independent sizes (dp) into pixels of the current display, and reads the
 * display's size and scale. All conversions round to the nearest whole pixel.
 */
public final class DimenUtil {

    private DimenUtil() {
    }

    private static DisplayMetrics metrics() {
        return Resources.getSystem().getDisplayMetrics();
    }

    /** The display density: the number of pixels of one dp. */
    public static float getScale() {
        return metrics().density;
    }

    /** The size of one dp, in pixels. */
    public static float dpUnit() {
        return getScale();
    }

    private static int round(float dp) {
        float px = dp * getScale();
        return (int) (px >= 0 ? px + 0.5f : px - 0.5f);
    }

    public static int dpToPx(float dp) {
        return round(dp);
    }

    public static int dpToPx(int dp) {
        return round(dp);
    }

    public static int dp(float dp) {
        return round(dp);
    }

    public static int dp(int dp) {
        return round(dp);
    }

    public static int dpToPxI(float dp) {
        return round(dp);
    }

    public static int dpToPxI(int dp) {
        return round(dp);
    }

    public static int toPx(float dp) {
        return round(dp);
    }

    public static int toPx(int dp) {
        return round(dp);
    }

    public static int dp2px(float dp) {
        return round(dp);
    }

    public static int dp2px(int dp) {
        return round(dp);
    }

    public static int dp2pix(float dp) {
        return round(dp);
    }

    public static int dp2pxValue(float dp) {
        return round(dp);
    }

    public static int dpToPxInt(float dp) {
        return round(dp);
    }

    public static int dpToPxInt(int dp) {
        return round(dp);
    }

    public static int dpToPxFloat(float dp) {
        return round(dp);
    }

    public static int floatDpToPx(float dp) {
        return round(dp);
    }

    public static int dimenToPx(float dp) {
        return round(dp);
    }

    public static int getDimen(float dp) {
        return round(dp);
    }

    public static int getDimen(int dp) {
        return round(dp);
    }

    public static int resolveValue(int dp) {
        return round(dp);
    }

    /** dp into pixels, unrounded. */
    public static float dpFloat(float dp) {
        return dp * getScale();
    }

    public static float dpFloat(int dp) {
        return dp * getScale();
    }

    public static float dpToPxF(float dp) {
        return dpFloat(dp);
    }

    public static float dpToPxF(int dp) {
        return dpFloat(dp);
    }

    public static int dpInt(int dp) {
        return round(dp);
    }

    public static int dpFromFloat(float dp) {
        return round(dp);
    }

    /** The display density: the number of pixels of one dp. */
    public static float getDensity() {
        return getScale();
    }

    /** The height of the display, in pixels. */
    public static int getScreenHeight() {
        return metrics().heightPixels;
    }

    /** The width of the display, in pixels. */
    public static int getScreenWidth() {
        return metrics().widthPixels;
    }

    public static int screenWidth() {
        return getScreenWidth();
    }
}
