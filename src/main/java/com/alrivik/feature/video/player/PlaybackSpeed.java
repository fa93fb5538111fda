/*
 * Describes a playback rate and builds its speed badge icon from digit images. createIconDrawable
 * splits the rate into a whole digit and a tenths digit. It stacks the background, whole digit,
 * dot and tenths digit in a 24dp layer drawable, which it wraps in a delegating Drawable.
 */
package com.alrivik.feature.video.player;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;

import com.alrivik.ui.resource.ResourceUtil;
import dimen.DimenUtils;

public class PlaybackSpeed {

    /**
     * Every preset is below 10 with at most one decimal place, so each fits the
     * one-digit-dot-one-digit layout that createIconDrawable draws.
     */
    public static final PlaybackSpeed SPEED_0_5 = new PlaybackSpeed(0.5f);
    public static final PlaybackSpeed SPEED_0_8 = new PlaybackSpeed(0.8f);
    public static final PlaybackSpeed SPEED_1 = new PlaybackSpeed(1f);
    public static final PlaybackSpeed SPEED_1_2 = new PlaybackSpeed(1.2f);
    public static final PlaybackSpeed SPEED_1_5 = new PlaybackSpeed(1.5f);
    public static final PlaybackSpeed SPEED_2 = new PlaybackSpeed(2.0f);
    public static final PlaybackSpeed SPEED_2_5 = new PlaybackSpeed(2.5f);
    public static final PlaybackSpeed SPEED_3 = new PlaybackSpeed(3f);
    public static final PlaybackSpeed SPEED_4 = new PlaybackSpeed(4f);
    public static final PlaybackSpeed SPEED_5 = new PlaybackSpeed(5f);

    private final float speed;

    public PlaybackSpeed(float speed) {
        this.speed = speed;
    }

    /**
     * Float.compare matches exact float values, so NaN equals NaN while 0f and -0f differ. A null
     * argument gives false.
     */
    public boolean isSameSpeed(PlaybackSpeed playbackSpeed) {
        if (playbackSpeed == null) {
            return false;
        }
        return Float.compare(playbackSpeed.speed, speed) == 0;
    }

    public Drawable createIconDrawable() {
        // Truncates to tenths. For 1.5, this gives 15, so the whole digit is 1 and the tenths
        // digit 5. For 0.8 it gives 8 (digits 0 and 8), and for 5 it gives 50 (digits 5 and 0).
        int number = (int) (speed * 10);
        int positiveIntegerPart = number / 10;
        int decimalPart = number % 10;
        LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{
                ResourceUtil.getDrawable("video_play_speed_icon_bg.png"),
                ResourceUtil.getDrawable(String.format("video_play_speed_icon_%d.png", positiveIntegerPart)),
                ResourceUtil.getDrawable( "video_play_speed_icon_dot.png"),
                ResourceUtil.getDrawable(String.format("video_play_speed_icon_%d.png", decimalPart))
        });
        // Insets are in dp inside the 24dp box. The digits and the dot span 14 to 22 vertically.
        // Horizontally the whole digit covers 3 to 7, the dot 7 to 11 and the tenths digit 11 to
        // 15, each end being 24 minus the right inset.
        final int topInset = DimenUtils.dpToPx(14f);
        final int bottomInset = DimenUtils.dpToPx(2f);
        final int positiveIntegerLeftInset = DimenUtils.dpToPx(3f);
        final int positiveIntegerRightInset = DimenUtils.dpToPx(17f);
        final int dotLeftInset = DimenUtils.dpToPx(7f);
        final int dotRightInset = DimenUtils.dpToPx(13f);
        final int decimalLeftInset = DimenUtils.dpToPx(11f);
        final int decimalRightInset = DimenUtils.dpToPx(9f);
        final int iconSize = DimenUtils.dpToPx(24f);
        layerDrawable.setLayerInset(0, 0, 0, 0, 0);
        layerDrawable.setLayerInset(1, positiveIntegerLeftInset, topInset, positiveIntegerRightInset, bottomInset);
        layerDrawable.setLayerInset(2, dotLeftInset, topInset, dotRightInset, bottomInset);
        layerDrawable.setLayerInset(3, decimalLeftInset, topInset, decimalRightInset, bottomInset);
        // These bounds belong to the inner drawable. The wrapper does not forward setBounds, so
        // the layers keep this 24dp square whatever bounds the wrapper is given.
        layerDrawable.setBounds(0, 0, iconSize, iconSize);
        return new SpeedIconDrawable(layerDrawable);
    }

    public float getSpeed() {
        return speed;
    }

    /**
     * Concatenation uses Float.toString, so SPEED_1 gives "1.0" and SPEED_0_5 gives "0.5".
     */
    public String getSpeedText() {
        return speed + "";
    }

    /**
     * Forwards draw, alpha, colour filter and opacity to the wrapped drawable, and does nothing
     * for them when it is null.
     */
    private static class SpeedIconDrawable extends Drawable {

        private Drawable drawable;

        public SpeedIconDrawable(Drawable drawable) {
            this.drawable = drawable;
        }

        @Override
        public void draw(Canvas canvas) {
            if (drawable != null) {
                canvas.save();
                drawable.draw(canvas);
                canvas.restore();
            }
        }

        @Override
        public void setAlpha(int alpha) {
            if (drawable != null) {
                drawable.setAlpha(alpha);
            }
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            if (drawable != null) {
                drawable.setColorFilter(colorFilter);
            }
        }

        @Override
        public int getOpacity() {
            // Returns PixelFormat.UNKNOWN when nothing is wrapped.
            return drawable != null ? drawable.getOpacity() : PixelFormat.UNKNOWN;
        }
    }
}
