package com.alrivik.feature.study.main.paint.widget.paint;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import overlay.CropOverlayHost;
import touch.TouchPointSource;

/**
 * The round-cornered magnifier shown while a crop corner is dragged or a stroke is painted: it
 * repeats the drawing of its host views, zoomed around the current touch point, so the point sits
 * in its centre. The scale and the rotation (the one the host is shown with) come from the
 * listener.
 */
public class MagnifyingGlassView extends View {

    /** Gives the zoom of the magnifier and the rotation in degrees the host content is shown with. */
    public interface OnMagnifyScaleValueListener {
        float getMagnifyScale();

        int getRotate();
    }

    /** A painting host: its zoom is capped by the brush size (getScaleLimit), and that is the zoom used. */
    public interface ScaleValueListener extends OnMagnifyScaleValueListener {
        float getScaleLimit();

        @Override
        default float getMagnifyScale() {
            return getScaleLimit();
        }
    }

    /** An image host that tells the scale its image is magnified with. */
    public interface ImageInfoProvider extends OnMagnifyScaleValueListener {
        float getImageScale();

        @Override
        default float getMagnifyScale() {
            return getImageScale();
        }
    }

    private final List<CropOverlayHost> hosts = new ArrayList<>();
    private final List<TouchPointSource> touchSources = new ArrayList<>();
    private final Path clipPath = new Path();
    private final RectF clipRect = new RectF();
    private OnMagnifyScaleValueListener scaleValueListener;
    private float cornerRadius;

    public MagnifyingGlassView(Context context) {
        super(context);
    }

    public void setOnMagnifyScaleValueListener(OnMagnifyScaleValueListener listener) {
        this.scaleValueListener = listener;
        invalidate();
    }

    /** The views whose drawing is magnified, drawn in list order (bottom first). */
    public void setViewDrawListenerList(List<? extends CropOverlayHost> list) {
        hosts.clear();
        if (list != null) {
            for (CropOverlayHost host : list) {
                if (host != null && host != this) {
                    hosts.add(host);
                    // A host that tracks its own touch point (the crop view) also tells where to
                    // centre.
                    if (host instanceof TouchPointSource) {
                        addDrawListener((TouchPointSource) host);
                    }
                }
            }
        }
        invalidate();
    }

    /** A source of the touch point to centre on; the latest added one that is touched wins. */
    public void addDrawListener(TouchPointSource source) {
        if (source != null && !touchSources.contains(source)) {
            touchSources.add(source);
            invalidate();
        }
    }

    public void setCornerRadius(float radius) {
        this.cornerRadius = radius;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (hosts.isEmpty() || touchSources.isEmpty()) {
            return;
        }
        TouchPointSource source = touchSources.get(touchSources.size() - 1);
        float touchX = source.getTouchX();
        float touchY = source.getTouchY();
        float scale = 1.0f;
        int rotate = 0;
        OnMagnifyScaleValueListener listener = scaleValueListener;
        if (listener != null) {
            scale = listener.getMagnifyScale();
            rotate = listener.getRotate();
        }
        if (scale <= 0f) {
            scale = 1.0f;
        }
        int width = getWidth();
        int height = getHeight();
        clipRect.set(0, 0, width, height);
        clipPath.reset();
        clipPath.addRoundRect(clipRect, cornerRadius, cornerRadius, Path.Direction.CW);
        int save = canvas.save();
        canvas.clipPath(clipPath);
        // The touch point is moved to the centre, then the host content is turned the way it is
        // shown and zoomed around that point.
        canvas.translate(width / 2f, height / 2f);
        canvas.rotate(rotate);
        canvas.scale(scale, scale);
        canvas.translate(-touchX, -touchY);
        for (CropOverlayHost host : hosts) {
            host.draw(canvas);
        }
        canvas.restoreToCount(save);
    }
}
