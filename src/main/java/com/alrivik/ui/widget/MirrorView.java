/*
 * On each draw, paints the source view into this view's canvas through source.draw after undoing
 * the source's scroll. Within this class, only setSourceView invalidates the view, so the picture
 * is updated only when something invalidates it.
 */
package com.alrivik.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

/** Draws another view's current picture in its own place, e.g. to show it above a layer. */
public class MirrorView extends View {

    private View mSource;

    public MirrorView(Context context) {
        super(context);
    }

    public MirrorView(Context context, View source) {
        super(context);
        mSource = source;
    }

    public MirrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSourceView(View source) {
        mSource = source;
        invalidate();
    }

    public View getSourceView() {
        return mSource;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Skips itself as the source, which would otherwise make the view draw itself over and
        // over without end.
        if (mSource != null && mSource != this) {
            int save = canvas.save();
            // Shifts by the source's scroll so the mirror shows the part the source has scrolled
            // to, as it appears on screen.
            canvas.translate(-mSource.getScrollX(), -mSource.getScrollY());
            mSource.draw(canvas);
            // Undoes the translation so it does not reach later drawing on this canvas.
            canvas.restoreToCount(save);
        }
    }
}
