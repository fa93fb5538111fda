package com.bravadex.android.readsdk.extension.anim;

import android.view.MotionEvent;
import android.view.animation.LinearInterpolator;
import android.widget.Scroller;

import androidx.annotation.Nullable;

import com.bravadex.android.readsdk.api.Reader;
import com.bravadex.android.readsdk.view.reader.page.AbstractPageView;

import app.reader.core.ReaderController;

/**
 * A page animation that flips pages sideways under the finger or by itself (the base of the slide
 * and curl animations). It keeps where the touch went down and where it is now, whether the turn goes
 * forward (the press was on the right half) and whether the finger went back against it, and
 * runs a scroller that carries the page to its end once the finger is lifted.
 */
public abstract class AccountSwitchAction extends PageAnimation {

    protected float downX;
    protected float downY;
    protected float touchX;
    protected float touchY;
    /** True when the finger last moved back against the turn, so the turn is taken back. */
    protected boolean isReverse;
    protected final Scroller scroller;
    /** How far an automatic turn has moved the page, in px; a touch sets it back to 0. */
    protected int autoTurnOffset;
    @Nullable
    protected PageAnimation.AutoTurnListener autoTurnListener;

    private boolean forward = true;
    private float lastX;
    @Nullable
    private AbstractPageView curPage;
    @Nullable
    private AbstractPageView bgPage;

    protected AccountSwitchAction(ReaderController pageController, Reader reader, PageAnimation.Listener listener) {
        super(pageController, reader, listener);
        scroller = new Scroller(reader != null ? reader.getContext() : null, new LinearInterpolator());
    }

    public void setAutoTurnListener(@Nullable PageAnimation.AutoTurnListener listener) {
        this.autoTurnListener = listener;
    }

    /** Moves an automatic turn to the offset and reports its progress across the page width. */
    public void setAutoTurnOffset(int offset) {
        autoTurnOffset = Math.max(0, Math.min(offset, viewWidth));
        if (autoTurnListener != null) {
            autoTurnListener.onTurnProgress(autoTurnOffset / (float) viewWidth);
        }
        requestRedraw();
    }

    /** The page being turned and the page under it. */
    protected void setPages(AbstractPageView cur, AbstractPageView bg) {
        this.curPage = cur;
        this.bgPage = bg;
    }

    @Nullable
    protected AbstractPageView getCurPage() {
        return curPage;
    }

    @Nullable
    protected AbstractPageView getBgPage() {
        return bgPage;
    }

    /** True when the turn goes to the next page. */
    protected boolean isForward() {
        return forward;
    }

    /** True when the press was in a corner of the right half, where a page can be curled. */
    protected boolean isCornerTouch() {
        return downX > viewWidth / 2f && (downY < viewHeight / 3f || downY > viewHeight * 2f / 3f);
    }

    public void setStartPoint(float x, float y) {
        downX = x;
        downY = y;
        touchX = x;
        touchY = y;
        lastX = x;
        forward = x > viewWidth / 2f;
        isReverse = false;
    }

    public void setTouchPoint(float x, float y) {
        if (x != lastX) {
            isReverse = forward ? x > lastX : x < lastX;
        }
        lastX = x;
        touchX = x;
        touchY = y;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (!scroller.isFinished()) {
                    scroller.forceFinished(true);
                }
                setStartPoint(event.getX(), event.getY());
                onStateChanged(STATE_DRAGGING);
                if (listener != null) {
                    listener.onTurnStart(forward);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                setTouchPoint(event.getX(), event.getY());
                requestRedraw();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setTouchPoint(event.getX(), event.getY());
                startFlipAnimation();
                requestRedraw();
                return true;
            default:
                return false;
        }
    }

    /** Lets go of the page: the scroller carries it to its end (subclasses start the scroll). */
    public void startFlipAnimation() {
        onStateChanged(STATE_ANIMATING);
    }

    @Override
    public boolean computeScroll() {
        if (state != STATE_ANIMATING) {
            return false;
        }
        if (scroller.computeScrollOffset()) {
            touchX = scroller.getCurrX();
            touchY = scroller.getCurrY();
            requestRedraw();
            if (!scroller.isFinished()) {
                return true;
            }
        }
        onStateChanged(STATE_IDLE);
        if (listener != null) {
            listener.onTurnEnd(forward, !isReverse);
        }
        requestRedraw();
        return false;
    }

    @Override
    public void abortAnimation() {
        if (!scroller.isFinished()) {
            scroller.abortAnimation();
        }
        super.abortAnimation();
    }
}
