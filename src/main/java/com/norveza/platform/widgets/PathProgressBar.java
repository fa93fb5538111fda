/*
 * Draws progress along an arbitrary Path. The whole path is stroked in a background color, and the
 * leading part of it, in proportion to progress, is stroked on top in a progress color. The view
 * keeps the progress value and forwards path, colors and width to a private painter. The painter
 * rebuilds the progress segment whenever progress or path changes. Nothing is drawn until a path
 * is set, and the setters invalidate only once a path exists.
 */
package com.norveza.platform.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

public class PathProgressBar extends View {
    /**
     * Progress is a percentage of the path length. It is kept even without a path, so setPath can
     * apply it later.
     */
    private float progress;
    private final PathPainter painter = new PathPainter();

    public PathProgressBar(Context context) {
        super(context);
    }

    public PathProgressBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public float getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        painter.draw(canvas);
    }

    public void setPath(Path path) {
        // Recomputes the segment for the current progress but does not invalidate, so the new path
        // appears on the next draw.
        painter.setPath(path);
        painter.updateProgress(progress);
    }

    public void setProgress(float progress) {
        this.progress = progress;
        // updateProgress returns false when there is no path, so no redraw is requested then.
        if (painter.updateProgress(this.progress)) {
            invalidate();
        }
    }

    public void setProgressColor(int color) {
        painter.setProgressColor(color);
        if (painter.hasPath()) {
            invalidate();
        }
    }

    public void setSecondaryColor(int color) {
        painter.setSecondaryColor(color);
        if (painter.hasPath()) {
            invalidate();
        }
    }

    public void setStrokeWidth(float strokeWidth) {
        painter.setStrokeWidth(strokeWidth);
        if (painter.hasPath()) {
            invalidate();
        }
    }

    private static class PathPainter {
        private Path  path;
        private final Path   progressPath  = new Path();
        private final Paint  paint         = new Paint(Paint.ANTI_ALIAS_FLAG);
        private       int    backgroundColor;
        private       int    progressColor;
        private       float  strokeWidth;

        public PathPainter() {
            // Stroke width is in pixels.
            strokeWidth = 8;
            backgroundColor = -65536;
            progressColor = Color.parseColor("#00FF00");
            backgroundColor = Color.parseColor("#5500FF00");
        }

        public void draw(Canvas canvas) {
            if (path == null) {
                return;
            }
            canvas.save();

            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeWidth);
            paint.setColor(backgroundColor);
            canvas.drawPath(path, paint);

            paint.setStrokeWidth(strokeWidth);
            paint.setColor(progressColor);
            canvas.drawPath(progressPath, paint);
            canvas.restore();
        }

        public boolean hasPath() {
            return path != null;
        }

        public boolean updateProgress(float progress) {
            if (path == null) {
                return false;
            }
            progressPath.reset();
            // forceClosed is false, so an open path is measured as drawn, without a closing edge.
            PathMeasure pathMeasure = new PathMeasure(path, false);
            float length = pathMeasure.getLength();
            // Maps percent to distance: a 200 px path at progress 25 gives a 50 px segment.
            // PathMeasure pins the stop distance to 0..length, so values above 100 draw the full
            // path and negative values draw nothing.
            float limitedProgress = progress * length / 100f;
            pathMeasure.getSegment(0, limitedProgress, progressPath, true);
            // Append a zero-length segment to the extracted path
            progressPath.rLineTo(0, 0);
            return true;
        }

        public void setPath(Path path) {
            this.path = path;
        }

        public void setProgressColor(int color) {
            this.progressColor = color;
        }

        public void setSecondaryColor(int color) {
            this.backgroundColor = color;
        }

        public void setStrokeWidth(float strokeWidth) {
            this.strokeWidth = strokeWidth;
        }
    }
}
