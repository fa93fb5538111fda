package com.alrivik.feature.webwindow;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;

import util.DimenUtil;

/**
 * Drawn while the user drags the toolbar towards the home page: a bar grows with the drag above
 * the toolbar and turns solid once the drag is long enough to go home (the same distance the
 * gesture detector uses).
 */
class HomeIndicatorLayer extends View {

    private static final long HIDE_DURATION = 200L;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** Drag distance, in pixels, at which letting go goes home. */
    private final int maxDragDist;
    private final int barWidth;
    private final int barHeight;

    /** Nothing is drawn below this y: the top of the toolbar. */
    private int bottomClipY;
    private int dragDist;

    HomeIndicatorLayer(Context context) {
        super(context);
        maxDragDist = (int) ResourceUtil.getDimension(R.dimen.quit_gesture_max_drag_dist);
        barWidth = DimenUtil.dpToPx(36.0f);
        barHeight = DimenUtil.dpToPx(4.0f);
        paint.setColor(0xFF000000);
        setVisibility(GONE);
    }

    void show() {
        animate().cancel();
        dragDist = 0;
        setAlpha(1.0f);
        setVisibility(VISIBLE);
        invalidate();
    }

    void hide() {
        animate().cancel();
        dragDist = 0;
        setVisibility(GONE);
    }

    void setBottomClipY(int y) {
        bottomClipY = y;
        invalidate();
    }

    /** Signed drag in pixels; either direction counts. */
    void setDragDist(int dist) {
        dragDist = dist;
        invalidate();
    }

    boolean isReachMax() {
        return Math.abs(dragDist) >= maxDragDist;
    }

    void finishDrag() {
        animate().cancel();
        animate().alpha(0.0f).setDuration(HIDE_DURATION).withEndAction(this::hide).start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int bottom = bottomClipY > 0 ? bottomClipY : getHeight();
        float amount = Math.min(1.0f, Math.abs(dragDist) / (float) Math.max(1, maxDragDist));
        if (amount <= 0.0f) {
            return;
        }
        canvas.save();
        canvas.clipRect(0, 0, getWidth(), bottom);
        paint.setAlpha(isReachMax() ? 0xCC : (int) (0x66 * amount));
        float width = barWidth * (0.5f + amount / 2);
        float cx = getWidth() / 2.0f;
        float top = bottom - DimenUtil.dpToPx(8.0f) - (float) Math.min(Math.abs(dragDist), maxDragDist) / 2;
        canvas.drawRoundRect(cx - width / 2, top, cx + width / 2, top + barHeight, barHeight / 2.0f, barHeight / 2.0f, paint);
        canvas.restore();
    }
}
