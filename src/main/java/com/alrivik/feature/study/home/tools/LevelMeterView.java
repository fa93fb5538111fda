/*
 * Draws a camera leveling aid in one of two modes, selected by moveLevelYAngle. setLevelAngles
 * enters roll mode, which draws a line rotated by the roll angle between fixed side ticks.
 * setOffset enters offset mode, in which a small cross moves with the given offset toward a fixed
 * center cross. In both modes vibrateArmed is set while off target and consumed to vibrate once
 * when the target is reached, and vibrate allows at most one pulse every three seconds. When
 * instrumentation supports a method's id, that method forwards to surgeon$dispatch instead.
 */
package com.alrivik.feature.study.home.tools;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.view.View;
import android.view.ViewGroup;

import app.util.BarHeightUtils;

import barmargin.BarMarginAware;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.bririlin.browser.R;
import com.alrivik.feature.study.main.camera.base.ColorUtils2;

import java.util.Map;

public class LevelMeterView extends View implements BarMarginAware {
    private static transient ISurgeon $surgeonFlag;
    /**
     * Time of the last pulse, in System.currentTimeMillis terms; it starts at 0, so the first
     * pulse is allowed.
     */
    private long lastVibrateTime;
    /**
     * True in offset mode (last set by setOffset) and false in roll mode (set by setLevelAngles);
     * onDraw picks its branch from it.
     */
    private boolean moveLevelYAngle;
    public int offsetX;
    public int offsetY;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float rollAngle = 0.0f;
    private float tiltAngle;
    /**
     * Set whenever the drawn state is off target and cleared when a pulse fires, so one pulse
     * fires per arrival rather than on every redraw at the target.
     */
    private boolean vibrateArmed;

    public LevelMeterView(Context context) {
        super(context);
        ISurgeon surgeon = $surgeonFlag;
        if (!InstrumentAPI.support(surgeon, "4")) {
            this.paint.setStrokeCap(Paint.Cap.ROUND);
            this.paint.setStyle(Paint.Style.STROKE);
            // The stroke settings made here are shared by every line in onDraw; only the cap,
            // color and alpha change per mode.
            this.paint.setStrokeWidth(getResources().getDimension(R.dimen.dd02));
            return;
        }
        Object[] args = {this};
        surgeon.surgeon$dispatch("4", args);
    }

    @SuppressLint({"MissingPermission"})
    private void vibrate(Context context) {
        ISurgeon surgeon = $surgeonFlag;
        if (!InstrumentAPI.support(surgeon, "8")) {
            try {
                // Calls within 3000 ms of the last pulse are dropped. The timestamp is updated
                // before the vibrator is looked up, so an attempt with no vibrator still counts
                // toward the interval.
                if (System.currentTimeMillis() - this.lastVibrateTime < 3000) {
                    return;
                }
                this.lastVibrateTime = System.currentTimeMillis();
                Vibrator vibrator = (Vibrator) context.getSystemService("vibrator");
                if (vibrator != null && vibrator.hasVibrator()) {
                    // API 26 and later get a 20 ms one-shot at amplitude 50 out of 255; older
                    // versions get a 20 ms pulse at default strength.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        vibrator.vibrate(VibrationEffect.createOneShot(20L, 50));
                    } else {
                        vibrator.vibrate(20L);
                    }
                }
            } catch (Exception e) {
            }
        } else {
            Object[] args = {this, context};
            surgeon.surgeon$dispatch("8", args);
        }
    }

    @Override
    public void restoreBarMargins(Map map) {
    }

    public void setLevelAngles(float rollAngle, float tiltAngle) {
        ISurgeon surgeon = $surgeonFlag;
        if (!InstrumentAPI.support(surgeon, "2")) {
            // A redraw is skipped only when both angles are unchanged and the view is already in
            // roll mode. Coming from offset mode always redraws, so the mode switch appears.
            if (this.rollAngle == rollAngle && this.tiltAngle == tiltAngle && !this.moveLevelYAngle) {
                return;
            }
            this.moveLevelYAngle = false;
            this.rollAngle = rollAngle;
            this.tiltAngle = tiltAngle;
            invalidate();
            return;
        }
        Object[] args = {this, Float.valueOf(rollAngle), Float.valueOf(tiltAngle)};
        surgeon.surgeon$dispatch("2", args);
    }

    public void setOffset(int offsetX, int offsetY) {
        ISurgeon surgeon = $surgeonFlag;
        if (!InstrumentAPI.support(surgeon, "3")) {
            // Mirrors setLevelAngles: unchanged offsets return early only if the view is already
            // in offset mode.
            if (this.offsetX == offsetX && this.offsetY == offsetY && this.moveLevelYAngle) {
                return;
            }
            this.moveLevelYAngle = true;
            this.offsetX = offsetX;
            this.offsetY = offsetY;
            invalidate();
            return;
        }
        Object[] args = {this, Integer.valueOf(offsetX), Integer.valueOf(offsetY)};
        surgeon.surgeon$dispatch("3", args);
    }

    public void armVibrate() {
        ISurgeon surgeon = $surgeonFlag;
        if (!InstrumentAPI.support(surgeon, "5")) {
            // Lets a caller make the next on-target draw vibrate even if no off-target frame has
            // been drawn since the last pulse.
            this.vibrateArmed = true;
            return;
        }
        Object[] args = {this};
        surgeon.surgeon$dispatch("5", args);
    }

    public int getContentSize() {
        ISurgeon surgeon = $surgeonFlag;
        if (!InstrumentAPI.support(surgeon, "11")) {
            return getContext().getResources().getDimensionPixelSize(R.dimen.dd28);
        }
        Object[] args = {this};
        return ((Integer) surgeon.surgeon$dispatch("11", args)).intValue();
    }

    public int getRectSize() {
        ISurgeon surgeon = $surgeonFlag;
        if (!InstrumentAPI.support(surgeon, "10")) {
            // Side length in pixels of the square the offset marker moves in; onDraw uses it to
            // center that square and to bound the fade distance.
            return getContext().getResources().getDimensionPixelSize(R.dimen.dd106);
        }
        Object[] args = {this};
        return ((Integer) surgeon.surgeon$dispatch("10", args)).intValue();
    }

    public boolean isMoveLevelYAngle() {
        ISurgeon surgeon = $surgeonFlag;
        if (!InstrumentAPI.support(surgeon, "9")) {
            return this.moveLevelYAngle;
        }
        Object[] args = {this};
        return ((Boolean) surgeon.surgeon$dispatch("9", args)).booleanValue();
    }

    @Override
    public void applyBarMargins(Map<Object, Integer> barMargins) {
        ISurgeon surgeon = $surgeonFlag;
        if (!InstrumentAPI.support(surgeon, "1")) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) getLayoutParams();
            // Each key must be present, because a missing entry would unbox null and throw a
            // NullPointerException.
            int topMargin = barMargins.get("TOP_BAR_MARGIN").intValue();
            int bottomMargin = barMargins.get("BOTTOM_BAR_MARGIN").intValue() + barMargins.get("TAB_BAR_MARGIN").intValue();
            // Example: a top bar margin of 100 with a status bar height of 60 gives topMargin 160.
            // bottomMargin is the bottom and tab bar margins combined, minus dd54.
            params.topMargin = topMargin + BarHeightUtils.getStatusBarHeight();
            params.bottomMargin = bottomMargin - getResources().getDimensionPixelSize(R.dimen.dd54);
            return;
        }
        Object[] args = {this, barMargins};
        surgeon.surgeon$dispatch("1", args);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (this.moveLevelYAngle) {
            ISurgeon surgeon = $surgeonFlag;
            if (!InstrumentAPI.support(surgeon, "7")) {
                this.paint.setStrokeCap(Paint.Cap.ROUND);
                // Half the marker's size: the marker is a cross 2 * dd14 wide, and its top-left
                // corner is (currentX, currentY).
                float circlePaintRadio = (float) getResources().getDimensionPixelSize(R.dimen.dd14);
                int centerX = getWidth() / 2;
                int centerY = getHeight() / 2;
                // currentX and currentY put the top-left of the rectSize square in the view's
                // center, then shift by the offset. The marker is therefore centered only when
                // each offset equals rectSize / 2 - dd14, which is also maxDis.
                int currentX = ((getWidth() - getRectSize()) / 2) + this.offsetX;
                int currentY = ((getHeight() - getRectSize()) / 2) + this.offsetY;
                // Distance from the marker's center to the view's center, truncated to int.
                int currentDis = (int) Math.sqrt(Math.pow((double) ((((float) currentX) + circlePaintRadio) - ((float) centerX)), 2.0d) + Math.pow((double) ((((float) currentY) + circlePaintRadio) - ((float) centerY)), 2.0d));
                int maxDis = (getRectSize() / 2) - getResources().getDimensionPixelSize(R.dimen.dd14);
                float alpha;
                float alphaIndd02;
                // Near the center, alpha stays 1 while the marker's alpha rises from 0 at the
                // center to 1 at dd07. For example, with dd07 at 10 px, a distance of 4 gives 1 -
                // 6/10 = 0.4.
                if (currentDis <= getResources().getDimensionPixelSize(R.dimen.dd07)) {
                    alphaIndd02 = 1.0f - ((((float) (getResources().getDimensionPixelSize(R.dimen.dd07) - currentDis)) * 1.0f) / ((float) getResources().getDimensionPixelSize(R.dimen.dd07)));
                    alpha = 1.0f;
                } else {
                    // Farther out, both values fade linearly toward 0 at maxDis, floored at 0.2
                    // for the marker and 0.4 for the center cross. With dd07 at 10 px and maxDis
                    // at 50, a distance of 30 gives 20/40 = 0.5 for both; a distance of 45 gives
                    // 5/40, which is raised to 0.2 and 0.4.
                    float f = ((float) (maxDis - currentDis)) * 1.0f;
                    alphaIndd02 = Math.max(f / ((float) (maxDis - getResources().getDimensionPixelSize(R.dimen.dd07))), 0.2f);
                    alpha = Math.max(f / ((float) (maxDis - getResources().getDimensionPixelSize(R.dimen.dd07))), 0.4f);
                }
                // Within dd04 of the center the marker counts as on target. Only the center cross
                // is then drawn, in the accent color at full opacity, and the moving marker is
                // left out.
                boolean isInCenterIdentifyArea = currentDis < getResources().getDimensionPixelSize(R.dimen.dd04);
                if (!isInCenterIdentifyArea) {
                    this.paint.setColor(Color.WHITE);
                    this.paint.setAlpha((int) (alpha * 255.0f));
                    canvas.drawLine((float) centerX, ((float) centerY) - circlePaintRadio, (float) centerX, ((float) centerY) + circlePaintRadio, this.paint);
                    canvas.drawLine(((float) centerX) - circlePaintRadio, (float) centerY, ((float) centerX) + circlePaintRadio, (float) centerY, this.paint);
                }
                this.paint.setColor(Color.parseColor("#3B45EF"));
                if (isInCenterIdentifyArea) {
                    this.paint.setAlpha(255);
                    canvas.drawLine((float) centerX, ((float) centerY) - circlePaintRadio, (float) centerX, ((float) centerY) + circlePaintRadio, this.paint);
                    canvas.drawLine(((float) centerX) - circlePaintRadio, (float) centerY, ((float) centerX) + circlePaintRadio, (float) centerY, this.paint);
                    // Both paths return, so the re-arming at the end of this branch is never
                    // reached while the marker is on target.
                    if (this.vibrateArmed) {
                        this.vibrateArmed = false;
                        vibrate(getContext());
                        return;
                    }
                    return;
                }
                this.paint.setAlpha((int) (alphaIndd02 * 255.0f));
                canvas.drawLine((float) currentX, ((float) currentY) + circlePaintRadio, ((float) currentX) + (2.0f * circlePaintRadio), ((float) currentY) + circlePaintRadio, this.paint);
                canvas.drawLine(((float) currentX) + circlePaintRadio, (float) currentY, ((float) currentX) + circlePaintRadio, ((float) currentY) + (2.0f * circlePaintRadio), this.paint);
                // Off target, so the next on-target frame will vibrate.
                this.vibrateArmed = true;
            } else {
                Object[] args = {this, canvas};
                surgeon.surgeon$dispatch("7", args);
            }
        } else {
            ISurgeon surgeon = $surgeonFlag;
            if (!InstrumentAPI.support(surgeon, "6")) {
                this.paint.setStrokeCap(Paint.Cap.BUTT);
                int centerX = getWidth() / 2;
                int centerY = getHeight() / 2;
                // smallOffset is the length of each side tick and bigSize the length of the
                // rotating line; each tick starts where the line would end.
                float smallOffset = (float) getResources().getDimensionPixelSize(R.dimen.dd32);
                float bigSize = (float) getResources().getDimensionPixelSize(R.dimen.dd169);
                // -1 is the int value of opaque white; the tick color passes through
                // ColorUtils2.withAlpha with tiltAngle scaled by 0.3.
                this.paint.setColor(ColorUtils2.withAlpha(this.tiltAngle * 0.3f, -1));
                // Below 60 degrees of roll in either direction, the ticks sit left and right of
                // the center. From 60 degrees on, they move above and below, for a line closer to
                // vertical.
                if (Math.abs(this.rollAngle) < 60.0f) {
                    canvas.drawLine((((float) centerX) - (bigSize / 2.0f)) - smallOffset, (float) centerY, ((float) centerX) - (bigSize / 2.0f), (float) centerY, this.paint);
                    canvas.drawLine(((float) centerX) + (bigSize / 2.0f), (float) centerY, (((float) centerX) + (bigSize / 2.0f)) + smallOffset, (float) centerY, this.paint);
                } else {
                    canvas.drawLine((float) centerX, (((float) centerY) - (bigSize / 2.0f)) - smallOffset, (float) centerX, ((float) centerY) - (bigSize / 2.0f), this.paint);
                    canvas.drawLine((float) centerX, ((float) centerY) + (bigSize / 2.0f), (float) centerX, (((float) centerY) + (bigSize / 2.0f)) + smallOffset, this.paint);
                }
                // The accent color is used only when rollAngle is exactly 0 or exactly ±90. The
                // test is an exact float comparison, so a value such as 0.5 stays white.
                this.paint.setColor(ColorUtils2.withAlpha(this.tiltAngle, (this.rollAngle == 0.0f || Math.abs(this.rollAngle) == 90.0f) ? Color.parseColor("#3B45EF") : -1));
                canvas.save();
                // The rotation is in degrees about the view center, and save/restore keep it from
                // affecting later draws.
                canvas.rotate(this.rollAngle, (float) centerX, (float) centerY);
                canvas.drawLine(((float) centerX) - (bigSize / 2.0f), (float) centerY, ((float) centerX) + (bigSize / 2.0f), (float) centerY, this.paint);
                canvas.restore();
                // This is the same exact-angle test as the color. Any other angle arms vibration,
                // and reaching 0 or ±90 while armed fires one pulse.
                if (this.rollAngle != 0.0f && Math.abs(this.rollAngle) != 90.0f) {
                    this.vibrateArmed = true;
                } else if (this.vibrateArmed) {
                    this.vibrateArmed = false;
                    vibrate(getContext());
                }
            } else {
                Object[] args = {this, canvas};
                surgeon.surgeon$dispatch("6", args);
            }
        }
    }
}
