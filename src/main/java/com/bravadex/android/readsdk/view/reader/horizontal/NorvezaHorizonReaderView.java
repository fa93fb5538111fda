/*
 * Touch events from dispatchTouch go to the page animation. The animation reports back through
 * animationListener, which sets the turning flags and, when a turn completes, moves the reader
 * with turnNextPage or turnPrevPage. While a turn runs, dispatchDraw hands the top page and the
 * page under it to the animation instead of drawing the children. Nothing can animate until init
 * supplies the reader, because createAnimation returns null without one. Actions given to
 * postWhenReady wait in a queue until the view is both created and laid out. The auto turn
 * interval is derived from a per-page duration and a speed.
 */
package com.bravadex.android.readsdk.view.reader.horizontal;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bravadex.android.readsdk.api.ApiConstants;
import com.bravadex.android.readsdk.api.Reader;
import com.bravadex.android.readsdk.api.ReaderEvent;
import com.bravadex.android.readsdk.api.ReaderParams;
import com.bravadex.android.readsdk.controller.ReadController;
import com.bravadex.android.readsdk.extension.anim.CurlPageAnimation;
import com.bravadex.android.readsdk.extension.anim.PageAnimation;
import com.bravadex.android.readsdk.extension.anim.SlidePageAnimation;
import com.bravadex.android.readsdk.view.reader.page.AbstractPageView;

import java.util.ArrayList;
import java.util.List;

import app.reader.core.ReaderController;
import autoturn.AutoTurnCallback;
import readview.ClickStrategy;
import readview.IReaderView;
import resize.ResizeListener;

/**
 * The reader view for turning pages sideways. It holds the page views, the top one being the page
 * shown, and draws a turn with the page animation of its turn type (curl for simulation, slide
 * for cover and slide, none otherwise). The finger drives the animation; a finished turn moves the
 * reader to the next or previous page.
 */
public class NorvezaHorizonReaderView extends FrameLayout implements IReaderView {

    /**
     * A speed of 1 leaves the interval at its base value; init compares against this to tell
     * whether a speed was set before the reader existed.
     */
    private static final float DEFAULT_AUTO_TURN_SPEED = 1f;

    @Nullable
    protected Reader reader;
    @Nullable
    protected ReaderController readerController;
    /**
     * The animation for this default type is only built once init gives the view a reader.
     */
    @ApiConstants.PageTurn.Type
    private int turnType = ApiConstants.PageTurn.SIMULATION;
    @Nullable
    private PageAnimation pageAnimation;
    private final ClickStrategy clickStrategy = new ClickStrategy();
    private final List<AbstractPageView> pageViews = new ArrayList<>();
    private final List<ReadController> readerListeners = new ArrayList<>();
    /**
     * Actions received before the view is created and laid out; runPendingActions posts them from
     * init or onLayout.
     */
    private final List<Runnable> pendingActions = new ArrayList<>();
    @Nullable
    private AutoTurnCallback autoTurnCallback;
    @Nullable
    private ResizeListener resizeListener;
    private long autoTurnDuration;
    private float autoTurnSpeed = DEFAULT_AUTO_TURN_SPEED;
    private boolean created;
    /**
     * At most one of these two flags is true; the animation sets them when a turn starts, and they
     * are cleared when it ends or by prepareTurn.
     */
    private boolean turningNext;
    private boolean turningPrev;
    private int pageIndex;
    @Nullable
    private String viewTag;
    @Nullable
    private ReaderEvent lastEvent;

    private final PageAnimation.Listener animationListener = new PageAnimation.Listener() {
        @Override
        public void onTurnStart(boolean forward) {
            turningNext = forward;
            turningPrev = !forward;
        }

        @Override
        public void onTurnEnd(boolean forward, boolean turned) {
            turningNext = false;
            turningPrev = false;
            // Only a completed turn moves the reader; a turn that springs back (turned false) just
            // redraws, and the reader stays on its page.
            if (turned && reader != null) {
                if (forward) {
                    reader.turnNextPage();
                } else {
                    reader.turnPrevPage();
                }
            }
            invalidate();
        }

        @Override
        public void requestRedraw() {
            // Schedules the redraw for the next animation frame rather than drawing at once.
            postInvalidateOnAnimation();
        }
    };

    public NorvezaHorizonReaderView(@NonNull Context context) {
        this(context, null);
    }

    public NorvezaHorizonReaderView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public void init(Reader reader, ReaderController readerController) {
        this.reader = reader;
        this.readerController = readerController;
        // Set before runPendingActions, which does nothing while created is false.
        created = true;
        pageAnimation = createAnimation(turnType);
        // Setters called before init could not apply the interval, because applyAutoTurnInterval
        // returns early without a reader. For example, setAutoTurnSpeed(2) before init only stored
        // the speed, and this call now sets the interval to half the base.
        if (autoTurnDuration > 0 || autoTurnSpeed != DEFAULT_AUTO_TURN_SPEED) {
            applyAutoTurnInterval();
        }
        runPendingActions();
    }

    /** The page animation of the turn type. */
    @Nullable
    protected PageAnimation createAnimation(int type) {
        // Without a reader no animation is made; init calls this again once one is set.
        if (reader == null) {
            return null;
        }
        switch (type) {
            case ApiConstants.PageTurn.SIMULATION:
                return new CurlPageAnimation(readerController, reader, animationListener);
            case ApiConstants.PageTurn.COVER:
            case ApiConstants.PageTurn.SLIDE:
                return new SlidePageAnimation(readerController, reader, animationListener);
            default:
                return null;
        }
    }

    @Override
    public void setTurnType(@ApiConstants.PageTurn.Type int type) {
        // An early return happens only when an animation already exists, so the same type given
        // again after a null animation still rebuilds it.
        if (type == turnType && pageAnimation != null) {
            return;
        }
        turnType = type;
        if (pageAnimation != null) {
            // Stops the old animation's turn before it is replaced, so no turn of it is left in
            // progress.
            pageAnimation.abortAnimation();
        }
        pageAnimation = createAnimation(type);
        invalidate();
    }

    @Override
    public int getTurnType() {
        return turnType;
    }

    @Override
    public PageAnimation getPageAnimation() {
        return pageAnimation;
    }

    // ---- pages ----

    @Override
    public void addPageView(AbstractPageView pageView) {
        // A page already held is ignored, so neither the list nor the children get it twice.
        if (pageView == null || pageViews.contains(pageView)) {
            return;
        }
        // An Android view can have only one parent, and addView throws if it still has one, so the
        // page is detached from its old parent first.
        ViewGroup parent = (ViewGroup) pageView.getParent();
        if (parent != null) {
            parent.removeView(pageView);
        }
        // A new page goes last, which makes it the page drawn on top and the one topPage returns.
        addView(pageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        pageViews.add(pageView);
    }

    @Override
    public void removePageView(AbstractPageView pageView) {
        if (pageView != null && pageViews.remove(pageView)) {
            removeView(pageView);
        }
    }

    @Override
    public void updatePageView(AbstractPageView pageView) {
        if (pageView != null) {
            pageView.clearDrawnMarkInfo();
            pageView.postInvalidate();
        }
    }

    @Override
    public List<AbstractPageView> getVisiblePageViews() {
        // A copy, so callers cannot change the held list.
        return new ArrayList<>(pageViews);
    }

    @Nullable
    private AbstractPageView topPage() {
        return pageViews.isEmpty() ? null : pageViews.get(pageViews.size() - 1);
    }

    @Nullable
    private AbstractPageView pageUnderTop() {
        // The page a turn reveals; null when fewer than two pages are held.
        return pageViews.size() < 2 ? null : pageViews.get(pageViews.size() - 2);
    }

    @Override
    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    // ---- drawing ----

    /**
     * Draws behind the pages, after the view's own background. Subclasses draw a custom page
     * background here; the view's background alone is used otherwise.
     */
    protected void drawBackground(Canvas canvas) {
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        drawBackground(canvas);
        PageAnimation animation = pageAnimation;
        AbstractPageView cur = topPage();
        AbstractPageView bg = pageUnderTop();
        // The animation draws only while it runs and both pages exist. With a single page, the
        // children are drawn normally even during a turn.
        if (animation != null && animation.isRunning() && cur != null && bg != null) {
            animation.drawPages(canvas, cur, bg);
        } else {
            super.dispatchDraw(canvas);
        }
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        // computeScroll returns true while the animation is still moving, which keeps frames
        // coming until it settles.
        if (pageAnimation != null && pageAnimation.computeScroll()) {
            postInvalidateOnAnimation();
        }
    }

    @Override
    public void invalidateView() {
        invalidate();
    }

    @Override
    public void refresh() {
        for (AbstractPageView page : pageViews) {
            page.clearDrawnMarkInfo();
            page.postInvalidate();
        }
        invalidate();
    }

    @Override
    public void reload() {
        refresh();
        // refresh only clears and redraws the existing pages; reload also asks the controller to
        // refresh.
        if (readerController != null) {
            readerController.refresh();
        }
    }

    // ---- touches ----

    @Override
    public void dispatchTouch(MotionEvent event) {
        // Other actions, such as a second pointer going down or up, are dropped, so they do not
        // reach the animation.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                handleTouchDown(event);
                break;
            case MotionEvent.ACTION_MOVE:
                handleTouchMove(event);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                handleTouchUp(event);
                break;
            default:
                break;
        }
    }

    /** 1 when the page animation took the touch, else 0. */
    @Override
    public int handleTouchDown(MotionEvent event) {
        // With no animation (turn types other than simulation, cover and slide), no touch is
        // taken.
        return pageAnimation != null && pageAnimation.onTouchEvent(event) ? 1 : 0;
    }

    @Override
    public void handleTouchMove(MotionEvent event) {
        if (pageAnimation != null) {
            pageAnimation.onTouchEvent(event);
        }
    }

    @Override
    public int handleTouchUp(MotionEvent event) {
        return pageAnimation != null && pageAnimation.onTouchEvent(event) ? 1 : 0;
    }

    /** Stops a turn in progress, so a new one can start. */
    @Override
    public void prepareTurn() {
        // The flags are cleared even when nothing was running, so a turn stopped this way leaves
        // neither set.
        if (pageAnimation != null && pageAnimation.isRunning()) {
            pageAnimation.abortAnimation();
        }
        turningNext = false;
        turningPrev = false;
    }

    /** A tap turns straight to the next page, as a finished turn does. */
    @Override
    public void onNextTap(MotionEvent event) {
        // A tap does not go through the animation.
        if (reader != null) {
            reader.turnNextPage();
        }
    }

    @Override
    public void onPrevTap(MotionEvent event) {
        if (reader != null) {
            reader.turnPrevPage();
        }
    }

    @Override
    public boolean isPageTurning() {
        return pageAnimation != null && pageAnimation.isRunning();
    }

    @Override
    public boolean isTurningNext() {
        return turningNext;
    }

    @Override
    public boolean isTurningPrev() {
        return turningPrev;
    }

    @NonNull
    @Override
    public ClickStrategy getReaderClickStrategy() {
        return clickStrategy;
    }

    // ---- sizes and parameters ----

    @Override
    public void updatePageSize(int width, int height) {
        requestLayout();
        invalidate();
    }

    @Override
    public void onSizeChange(int width, int height) {
        // Only a real size goes to the reader, so a zero width or height is skipped; the resize
        // listener is still told of every change.
        if (reader != null && width > 0 && height > 0) {
            reader.updatePageSize(width, height);
        }
        if (resizeListener != null) {
            resizeListener.onResized();
        }
    }

    @Override
    public void setResizeScreenHandler(ResizeListener resizeListener) {
        this.resizeListener = resizeListener;
    }

    @Override
    public void updateParams(@NonNull ReaderParams params) {
        // The background changes only when the params carry a colour, while the animation and
        // every page get the params in any case.
        if (params.hasBgColor()) {
            setBackgroundColor(params.getBgColor());
        }
        if (pageAnimation != null) {
            pageAnimation.updateParams(params);
        }
        for (AbstractPageView page : pageViews) {
            page.updateParams(params);
        }
    }

    @Override
    public void onReaderEvent(@NonNull String level, ReaderEvent event) {
        // Only the latest event is kept, and the level is not stored.
        lastEvent = event;
        invalidate();
    }

    @Nullable
    public ReaderEvent getLastEvent() {
        return lastEvent;
    }

    @Override
    public void addReaderListener(ReadController controller) {
        if (controller != null && !readerListeners.contains(controller)) {
            readerListeners.add(controller);
        }
    }

    // ---- auto turn ----

    @Override
    public boolean isAutoTurn() {
        return reader != null && reader.isAutoTurn();
    }

    @Override
    public void setAutoTurnCallback(AutoTurnCallback callback) {
        this.autoTurnCallback = callback;
    }

    @Nullable
    public AutoTurnCallback getAutoTurnCallback() {
        return autoTurnCallback;
    }

    /** Time on each page while auto turning, in ms. */
    @Override
    public void setAutoTurnDuration(long autoTurnDuration) {
        this.autoTurnDuration = autoTurnDuration;
        applyAutoTurnInterval();
    }

    /** Auto turning speed; 2 turns twice as fast as 1. */
    @Override
    public void setAutoTurnSpeed(float speed) {
        // A zero or negative speed falls back to 1, which also keeps applyAutoTurnInterval from
        // dividing by zero.
        this.autoTurnSpeed = speed > 0 ? speed : DEFAULT_AUTO_TURN_SPEED;
        applyAutoTurnInterval();
    }

    private void applyAutoTurnInterval() {
        if (reader == null) {
            return;
        }
        // Examples: a duration of 6000 at speed 2 gives 3000 ms, and at speed 0.5 it gives 12000
        // ms. A duration of 0 uses the reader's default interval instead. The cast drops any
        // fraction of a millisecond.
        long base = autoTurnDuration > 0 ? autoTurnDuration : Reader.DEFAULT_AUTO_TURN_INTERVAL;
        reader.setAutoTurnInterval((long) (base / autoTurnSpeed));
    }

    // ---- view ----

    @Override
    public IReaderView getIReaderView() {
        return this;
    }

    @Override
    public ViewGroup getReaderView() {
        return this;
    }

    @Override
    public ViewGroup getRootView() {
        return this;
    }

    @Override
    public boolean isCreated() {
        return created;
    }

    @Override
    public void setTag(@NonNull String tag) {
        viewTag = tag;
        // The tag is also kept as a String, so getViewTag returns it without a cast.
        super.setTag(tag);
    }

    @Nullable
    public String getViewTag() {
        return viewTag;
    }

    /** Runs the action once the view is set up and laid out; at once when it already is. */
    @Override
    public void postWhenReady(@Nullable Runnable action) {
        if (action == null) {
            return;
        }
        // Even when the view is ready, the action is posted to the view's message queue, so it
        // runs after the current call returns.
        if (created && isLaidOut()) {
            post(action);
        } else {
            pendingActions.add(action);
        }
    }

    private void runPendingActions() {
        if (!created || !isLaidOut() || pendingActions.isEmpty()) {
            return;
        }
        // The queue is emptied before posting, so each action is posted once even though onLayout
        // calls this on every layout pass.
        List<Runnable> actions = new ArrayList<>(pendingActions);
        pendingActions.clear();
        for (Runnable action : actions) {
            post(action);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // A layout pass is often when the view first becomes laid out, so actions queued before it
        // are started from here.
        runPendingActions();
    }

    // ---- lifecycle ----

    @Override
    public void onStart() {
    }

    @Override
    public void onResume() {
        for (AbstractPageView page : pageViews) {
            page.onResume();
        }
    }

    @Override
    public void onPause() {
        // Any turn is stopped before the pages pause.
        prepareTurn();
        for (AbstractPageView page : pageViews) {
            page.onPause();
        }
    }

    @Override
    public void onStop() {
        prepareTurn();
    }

    /** Stops any turn and takes every page off the view. */
    @Override
    public void release() {
        prepareTurn();
        removeAllViews();
        pageViews.clear();
    }

    @Override
    public void onDestroy() {
        // The copy is taken first because release clears pageViews; each page is destroyed after
        // it has left the view.
        List<AbstractPageView> pages = new ArrayList<>(pageViews);
        release();
        for (AbstractPageView page : pages) {
            page.onPageDestroy();
        }
        readerListeners.clear();
        pendingActions.clear();
        // With created false, later postWhenReady calls queue the action again instead of posting
        // it.
        created = false;
    }
}
