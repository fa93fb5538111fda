/*
 * Draws a battery icon: an outlined body, an inner bar whose length tracks batteryPercent, a solid
 * cap on the right and, while charging, a lightning bolt. While attached it sits in the shared
 * manager's listener list through a weak reference, and onBatteryChanged feeds it percent and
 * charging state. invalidate is overridden as a debounce: every call cancels the pending post of
 * this Runnable and reposts it 100 ms later, and run performs the real invalidate.
 */
package com.norveza.novel.platform.reader.footerheader;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

import density.DensityUtil;

public class NovelBatteryView extends View implements Runnable, BatteryAndTimeInfoManager.BatteryListener {
    /**
     * Read as a 0 to 100 value by onDraw; the bar shows full until the first update.
     */
    private float batteryPercent = 100.0f;

    private Paint fillPaint;

    private Paint lightningPaint;

    private Paint strokePaint;

    private boolean charging = false;

    private final RectF bodyRect = new RectF();

    private final RectF levelRect = new RectF();

    private final RectF capRect = new RectF();

    private final Path lightningPath = new Path();

    public NovelBatteryView (Context context) {
        super(context);
        initPaints();
    }

    public NovelBatteryView(Context paramContext, AttributeSet paramAttributeSet) {
        super(paramContext, paramAttributeSet);
        initPaints();
    }

    public NovelBatteryView(Context paramContext, AttributeSet paramAttributeSet, int paramInt) {
        super(paramContext, paramAttributeSet, paramInt);
        initPaints();
    }

    private void initPaints() {
        // Flag 1 is Paint.ANTI_ALIAS_FLAG.
        this.strokePaint = new Paint(1);
        this.strokePaint.setStyle(Paint.Style.STROKE);
        this.fillPaint = new Paint(1);
        this.fillPaint.setStyle(Paint.Style.FILL);
        this.lightningPaint = new Paint(1);
        this.lightningPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void onBatteryChanged(float paramFloat, boolean paramBoolean) {
        setBatteryPercent(paramFloat);
        setCharging(paramBoolean);
    }

    @Override
    public void invalidate() {
        // onBatteryChanged calls two setters that each invalidate, but removeCallbacks leaves only
        // the last post, so they produce one redraw.
        removeCallbacks(this);
        postDelayed(this, 100L);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        CopyOnWriteArrayList<WeakReference<BatteryAndTimeInfoManager.BatteryListener>> copyOnWriteArrayList = BatteryAndTimeInfoManager.getInstance().batteryListeners;
        Iterator iterator = copyOnWriteArrayList.iterator();
        while (iterator.hasNext()) {
            // A view attached again must not be added twice, or it would be notified twice per
            // broadcast.
            if (((WeakReference)iterator.next()).get() == this) {
                return;
            }
        }
        copyOnWriteArrayList.add(new WeakReference<BatteryAndTimeInfoManager.BatteryListener>(this));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        CopyOnWriteArrayList<WeakReference<BatteryAndTimeInfoManager.BatteryListener>> copyOnWriteArrayList = BatteryAndTimeInfoManager.getInstance().batteryListeners;
        Iterator iterator = copyOnWriteArrayList.iterator();
        while (true) {
            if (iterator.hasNext()) {
                WeakReference weakReference = (WeakReference)iterator.next();
                if (weakReference.get() == this) {
                    // Removing inside the loop works because a CopyOnWriteArrayList iterator walks
                    // a snapshot; only the first matching entry is removed, and clear drops the
                    // referent.
                    copyOnWriteArrayList.remove(weakReference);
                    weakReference.clear();
                    break;
                }
                continue;
            }
            break;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        float strokeWidth = DensityUtil.dpToPx(getContext(), 1.0f);
        // Reset every frame because the cap step below switches this paint to FILL.
        this.strokePaint.setStyle(Paint.Style.STROKE);
        this.strokePaint.setStrokeWidth(strokeWidth);
        // The body leaves room on the right for the cap, 5% of the width, plus two strokes: width
        // 100 with stroke 3 gives 100 - 3 - 5 - 3 = 89.
        float batteryCapIncorporateWidth  = width * 0.05f;
        RectF batteryBodyRect = this.bodyRect;
        batteryBodyRect.left = strokeWidth;
        batteryBodyRect.top = strokeWidth;
        batteryBodyRect.right = width - strokeWidth - batteryCapIncorporateWidth  - strokeWidth;
        batteryBodyRect.bottom = height - strokeWidth;
        canvas.drawRoundRect(batteryBodyRect, strokeWidth, strokeWidth, this.strokePaint);
        float fillPadding = strokeWidth * 2.0f;
        // Full view width minus two strokes, not the body width; only the bolt sizing uses it,
        // giving 94 for width 100 and stroke 3.
        float fillRealWidth = width - fillPadding;
        // Drain is measured against the inner body width. With width 100, stroke 3 and 50%, the
        // inner width is 89 - 3 - 6 = 80, drain is 40 and the level rect ends at 89 - 3 - 40 = 46.
        float drainWidth = (100.0f - this.batteryPercent ) * (batteryBodyRect.right - batteryBodyRect.left - fillPadding) / 100.0f;
        RectF dumpRectF = this.levelRect;
        dumpRectF.left = batteryBodyRect.left + strokeWidth;
        dumpRectF.top = batteryBodyRect.top + strokeWidth;
        dumpRectF.right = batteryBodyRect.right - strokeWidth - drainWidth;
        dumpRectF.bottom = batteryBodyRect.bottom  - strokeWidth;
        canvas.drawRoundRect(dumpRectF, strokeWidth, strokeWidth, this.fillPaint);
        this.strokePaint.setStyle(Paint.Style.FILL);
        RectF batteryHeadRect = this.capRect;
        batteryHeadRect.left = batteryBodyRect.right + strokeWidth;
        // The cap spans 30% to 70% of the height, 6 to 14 for a height of 20, and starts one
        // stroke right of the body.
        batteryHeadRect.top = 0.6f * height / 2.0f;
        batteryHeadRect.right = width;
        batteryHeadRect.bottom = height * 1.4f / 2.0f;
        canvas.drawRoundRect(batteryHeadRect, fillPadding, fillPadding, this.fillPaint);
        if (this.charging) {
            float v = dumpRectF.bottom - dumpRectF.top;
            // Width-to-height ratio of the space, compared with the bolt's fixed 0.64 ratio: a
            // narrower space fixes the width and derives the height, which may then exceed the
            // bar; otherwise the bar height sets it. With 94 and a bar height of 8 the ratio is
            // 11.75, so the bolt is 8 high and 5.12 wide.
            float fillDrawWidth = fillRealWidth / v;
            float dumpWidth;
            float dumpHeight;
            if (fillDrawWidth < 0.64f) {
                dumpHeight = fillRealWidth / 0.64f;
                dumpWidth = fillRealWidth;
            } else if (fillDrawWidth > 0.64f) {
                dumpHeight = v;
                dumpWidth = 0.64f * dumpHeight;
            } else {
                dumpWidth = fillRealWidth;
                dumpHeight = v;
            }
            // Centres the bolt across fillRealWidth measured from x = 0; (94 - 5.12) / 2 truncates
            // to 44.
            int iconOffsetX = (int)((fillRealWidth - dumpWidth) / 2.0f);
            canvas.save();
            // 闪电图标每次重新构建，避免路径累积
            this.lightningPath.reset();
            // Six vertices form a zigzag: top point, down to a joint at 42.5% height, out to the
            // right edge, down to the bottom point, back up to a joint at 57.5%, out to the left
            // edge.
            this.lightningPath.moveTo(0.7f * dumpWidth + iconOffsetX, 0.0f * dumpHeight + dumpRectF.top);
            float jointY = dumpHeight * 0.425f + dumpRectF.top;
            this.lightningPath.lineTo(0.55f * dumpWidth + iconOffsetX, jointY);
            this.lightningPath.lineTo(1.0f * dumpWidth + iconOffsetX, jointY);
            this.lightningPath.lineTo(0.3f * dumpWidth + iconOffsetX, 1.0f * dumpHeight + dumpRectF.top);
            jointY = dumpHeight * 0.575f + dumpRectF.top;
            this.lightningPath.lineTo(0.45f * dumpWidth + iconOffsetX, jointY);
            this.lightningPath.lineTo(0.0f * dumpWidth + iconOffsetX, jointY);
            this.lightningPath.close();
            canvas.drawPath(this.lightningPath, this.lightningPaint);
            canvas.restore();
        }
    }

    @Override
    public void run() {
        // Calls the inherited invalidate directly, since the overridden one would only repost.
        super.invalidate();
    }

    public void setBatteryColor(int paramInt) {
        // Colour setters do not invalidate; the change shows on the next draw.
        this.strokePaint.setColor(paramInt);
        this.fillPaint.setColor(paramInt);
    }

    public void setBatteryPercent(float paramFloat) {
        this.batteryPercent = paramFloat;
        invalidate();
    }

    public void setBoardColor(int paramInt) {
        // Writes the same paint as setLightningColor, so whichever is called last decides the bolt
        // colour.
        this.lightningPaint.setColor(paramInt);
    }

    public void setCharging(boolean paramBoolean) {
        this.charging = paramBoolean;
        invalidate();
    }

    public void setLightningColor(int paramInt) {
        this.lightningPaint.setColor(paramInt);
    }
}
