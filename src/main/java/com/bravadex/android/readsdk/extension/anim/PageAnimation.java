package com.bravadex.android.readsdk.extension.anim;

import android.content.Context;
import android.graphics.Canvas;
import android.util.DisplayMetrics;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bravadex.android.readsdk.api.Reader;
import com.bravadex.android.readsdk.api.ReaderParams;
import com.bravadex.android.readsdk.api.ReaderParamsHolder;
import com.bravadex.android.readsdk.view.reader.page.AbstractPageView;

import app.reader.core.ReaderController;

/**
 * How the reader moves from one page to the next: it draws the current and the next (background)
 * page while a turn runs, follows the finger, and tells its listener when a turn starts, when it
 * needs a redraw and when it ends. It keeps the view and page size from the render parameters.
 */
public abstract class PageAnimation implements ReaderParamsHolder {

    /** Hears a page animation. */
    public interface Listener {

        /** A turn started, forward (to the next page) or back. */
        void onTurnStart(boolean forward);

        /** A turn ended; turned is false when it was taken back. */
        void onTurnEnd(boolean forward, boolean turned);

        /** The animation moved and the pages must be drawn again. */
        void requestRedraw();
    }

    /** Hears how far an automatic turn has got. */
    public interface AutoTurnListener {

        /** Progress of the automatic turn, from 0 to 1. */
        void onTurnProgress(float progress);
    }

    public static final int STATE_IDLE = 0;
    public static final int STATE_DRAGGING = 1;
    public static final int STATE_ANIMATING = 2;

    @Nullable
    protected final ReaderController pageController;
    @Nullable
    protected final Reader reader;
    @Nullable
    protected final Listener listener;

    protected int viewWidth;
    protected int viewHeight;
    protected int pageWidth;
    protected int pageHeight;
    protected int state = STATE_IDLE;

    protected PageAnimation(@Nullable ReaderController pageController, @Nullable Reader reader, @Nullable Listener listener) {
        this.pageController = pageController;
        this.reader = reader;
        this.listener = listener;
        ReaderParams params = reader != null ? reader.getRenderParams() : null;
        if (params != null) {
            applySize(params);
        }
        if (viewWidth <= 0 || viewHeight <= 0) {
            Context context = reader != null ? reader.getContext() : null;
            if (context != null) {
                DisplayMetrics metrics = context.getResources().getDisplayMetrics();
                viewWidth = metrics.widthPixels;
                viewHeight = metrics.heightPixels;
            }
        }
        if (pageWidth <= 0) {
            pageWidth = viewWidth;
        }
        if (pageHeight <= 0) {
            pageHeight = viewHeight;
        }
        // Keeps divisions by the size safe before the view is measured.
        viewWidth = Math.max(1, viewWidth);
        viewHeight = Math.max(1, viewHeight);
        pageWidth = Math.max(1, pageWidth);
        pageHeight = Math.max(1, pageHeight);
    }

    private void applySize(ReaderParams params) {
        if (params.getViewWidth() > 0) {
            viewWidth = params.getViewWidth();
        }
        if (params.getViewHeight() > 0) {
            viewHeight = params.getViewHeight();
        }
        if (params.getPageWidth() > 0) {
            pageWidth = params.getPageWidth();
        }
        if (params.getPageHeight() > 0) {
            pageHeight = params.getPageHeight();
        }
    }

    /** Draws the pages at the current point of the animation. */
    public abstract void drawPages(Canvas canvas, AbstractPageView cur, AbstractPageView bg);

    /** Follows a touch; true when the animation used it. */
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    /** Moves the animation one frame on; true while it still runs. */
    public boolean computeScroll() {
        return false;
    }

    public void onStateChanged(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }

    public boolean isRunning() {
        return state != STATE_IDLE;
    }

    /** Stops at once, leaving the pages as they are. */
    public void abortAnimation() {
        onStateChanged(STATE_IDLE);
    }

    protected void requestRedraw() {
        if (listener != null) {
            listener.requestRedraw();
        }
    }

    @Override
    public boolean supportsParamUpdates() {
        return true;
    }

    /** Takes the new view and page size. */
    @Override
    public void updateParams(@NonNull ReaderParams params) {
        applySize(params);
    }
}
