/*
 * Draws a video seek bar's segments and anchor marks. For each valid segment, the wrapped base
 * drawable is stretched over that segment's share of the width. Then, if the anchor data is valid,
 * translucent circles are drawn at the head and tail positions, scaled by the first valid
 * segment's duration. Alpha, color filter and opacity are delegated to the base drawable, whose
 * bounds are overwritten during each draw.
 */
package app.video.seekbar;

import android.annotation.TargetApi;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrivik.feature.video.setanchor.VideoAnchorData;

import java.util.List;

public class AnchorMarkDrawable extends Drawable {
    private Drawable baseDrawable;
    private VideoAnchorData anchorData;
    private Paint markPaint;
    @Nullable
    private List<com.alrivik.feature.video.player.view.VideoSegment> segments;

    public AnchorMarkDrawable(@NonNull Drawable baseDrawable) {
        this.baseDrawable = baseDrawable;
    }

    public void setAnchorData(VideoAnchorData anchorData) {
        this.anchorData = anchorData;
    }

    public void setBaseDrawable(Drawable baseDrawable) {
        this.baseDrawable = baseDrawable;
    }

    public void setSegments(@Nullable List<com.alrivik.feature.video.player.view.VideoSegment> segments) {
        this.segments = segments;
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        // Without segments nothing is drawn at all, including the anchor marks.
        if (segments == null || segments.isEmpty()) {
            return;
        }
        final Rect bounds = getBounds();
        final Drawable baseDrawable = this.baseDrawable;
        final int width = bounds.width();
        for (int i = 0; i < segments.size(); i++) {
            final com.alrivik.feature.video.player.view.VideoSegment segment = segments.get(i);
            if (segment == null || !segment.isValid()) {
                continue;
            }
            Rect rect = new Rect(bounds);
            // The x values are fractions of width counted from 0, not offset by bounds.left. For
            // example, start 30, end 60, duration 120 and width 400 give left 100 and right 200.
            rect.left = (int) ((segment.isValid() ? segment.start / (float) segment.duration : -1) * width);
            rect.right = (int) ((segment.isValid() ? segment.end / (float) segment.duration : -1) * width);
            baseDrawable.setBounds(rect);
            baseDrawable.draw(canvas);
        }
        if (anchorData == null || !anchorData.isValid()) {
            return;
        }
        if (segments == null || segments.isEmpty()) {
            return;
        }
        if (markPaint == null) {
            // The paint is created lazily on the first draw that reaches this point and reused
            // afterwards; its color is translucent white.
            markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            markPaint.setColor(0x99FFFFFF);
        }
        // 绘制锚点标记
        com.alrivik.feature.video.player.view.VideoSegment firstValid = null;
        for (com.alrivik.feature.video.player.view.VideoSegment s : segments) {
            if (s != null && s.isValid()) {
                firstValid = s;
                break;
            }
        }
        if (firstValid == null) {
            return;
        }
        // The head and tail marks are both scaled by this one duration, taken from the first
        // non-null valid segment.
        final float duration = firstValid.duration;
        final Rect bounds1 = getBounds();
        final int width1 = bounds1.width();
        // The circle centre y is bounds.top plus the radius, so the circles sit centred on the
        // track.
        final float radius = bounds1.height() / 2f;
        final float centerY = bounds1.top + radius;
        if (anchorData.getHead() != null && anchorData.getHead() > 0) {
            // The head is measured from the left: head 15, duration 120 and width 400 give x = 50.
            float x = anchorData.getHead() / duration * width1;
            canvas.drawCircle((int) x, centerY, radius, markPaint);
        }

        if (anchorData.getTail() != null && anchorData.getTail() > 0) {
            // The tail is measured back from the right end: tail 30, duration 120 and width 400
            // give (1 - 0.25) * 400 = 300.
            float x = (1.0f - anchorData.getTail() / duration) * width1;
            canvas.drawCircle((int) x, centerY, radius, markPaint);
        }
    }

    @Override
    public int getOpacity() {
        return baseDrawable.getOpacity();
    }

    /**
     * 添加outline
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void getOutline(@NonNull Outline outline) {
        // The outline alpha maps the base drawable's 0 to 255 range to 0 to 1, so 255 gives 1.0.
        outline.setRect(getBounds());
        outline.setAlpha(baseDrawable.getAlpha() / 255.0f);
    }

    @Override
    public void setAlpha(int alpha) {
        baseDrawable.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        baseDrawable.setColorFilter(colorFilter);
    }
}
