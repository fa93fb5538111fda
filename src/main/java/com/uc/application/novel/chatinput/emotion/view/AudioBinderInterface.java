package com.uc.application.novel.chatinput.emotion.view;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;

/**
 * Rounds the corners of the layout it serves: drawRound clips the canvas to a rounded rectangle of
 * the layout's size and lets the layout draw its children inside it. While rounding is off the
 * children are drawn unclipped.
 */
public class AudioBinderInterface {

    /** The layout being rounded; it hands its own child drawing back through these calls. */
    public interface Listener {
        void rLayoutDispatchDraw(Canvas canvas);

        void rLayoutInvalidate();

        View rLayoutSelf();
    }

    private final Listener listener;
    private final Path clipPath = new Path();
    private final RectF bounds = new RectF();
    /** Corner radii in pixels, two values (x, y) per corner: top left, top right, bottom right, bottom left. */
    private final float[] radii = new float[8];
    private boolean enabled;

    public AudioBinderInterface(Listener listener) {
        this.listener = listener;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        if (this.enabled != enabled) {
            this.enabled = enabled;
            listener.rLayoutInvalidate();
        }
    }

    public void setRadius(int topLeft, int topRight, int bottomRight, int bottomLeft) {
        radii[0] = radii[1] = topLeft;
        radii[2] = radii[3] = topRight;
        radii[4] = radii[5] = bottomRight;
        radii[6] = radii[7] = bottomLeft;
        listener.rLayoutInvalidate();
    }

    public void drawRound(Canvas canvas) {
        if (!enabled) {
            listener.rLayoutDispatchDraw(canvas);
            return;
        }
        View view = listener.rLayoutSelf();
        bounds.set(0, 0, view.getWidth(), view.getHeight());
        clipPath.reset();
        clipPath.addRoundRect(bounds, radii, Path.Direction.CW);
        int saveCount = canvas.save();
        canvas.clipPath(clipPath);
        listener.rLayoutDispatchDraw(canvas);
        canvas.restoreToCount(saveCount);
    }
}
