/*
 * Holds one pop content and moves it, by its translationY, between three resting states whose
 * places are packed dp values turned into pixels by stateTop. moveToState either jumps or runs a
 * ValueAnimator, and settle then records the state, hides or shows the content and tells the
 * registry's listeners. Touches go through dispatchTouchEvent, which lets downs above the content
 * fall through unless interceptOutside is set; then onInterceptTouchEvent and onTouchEvent track
 * an accepted down and give the gesture to touchHandler once a drag starts. Placing is deferred:
 * setStatePositions, attachPopView and updateLayout queue work that onLayout runs after the next
 * layout pass.
 */
package com.alrivik.popwebview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.main.universal.result.DragTouchHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * A full-size layer holding one pop content (a panel with a web page) that can be dragged between
 * three states: 0 (lowest, closed), 1 (middle) and 2 (highest, open).
 *
 * The place of each state is a packed long (see {@link #packHeight}): the high half holds the
 * type, the low half a value in dp. Type 1 means the value is the content's top offset; any other
 * type means the value is how much of the content shows above the layer's bottom.
 */
public class PopWebViewLayer extends FrameLayout {

    /**
     * stateTop checks only for this type; a place of any other type, not just TYPE_VISIBLE_HEIGHT,
     * is read as a visible height.
     */
    public static final int TYPE_TOP_OFFSET = 1;
    public static final int TYPE_VISIBLE_HEIGHT = 2;

    /**
     * Length in ms of the animated moves made by moveToState.
     */
    private static final long ANIM_DURATION = 250L;

    /** The listeners of a layer, told about each step of its gestures and moves. */
    public static class TouchHandlerRegistry {
        /**
         * Kept in the order of adding, which is the order of dispatch; add ignores null and
         * duplicates.
         */
        private final List<PopWebViewTouchHandler.TouchListener> listeners = new ArrayList<>();

        public void add(PopWebViewTouchHandler.TouchListener listener) {
            if (listener != null && !listeners.contains(listener)) {
                listeners.add(listener);
            }
        }

        public void remove(PopWebViewTouchHandler.TouchListener listener) {
            listeners.remove(listener);
        }

        public void clear() {
            listeners.clear();
        }

        public boolean isEmpty() {
            return listeners.isEmpty();
        }

        /**
         * Dispatch walks a copy, so a listener that adds or removes listeners while being called
         * does not break the loop with a ConcurrentModificationException.
         */
        private List<PopWebViewTouchHandler.TouchListener> snapshot() {
            return new ArrayList<>(listeners);
        }

        void dispatchTouchStart(PopWebViewTouchHandler.TouchPoint[] points, float density, int identityHash, int backgroundColor, boolean statusAlpha) {
            for (PopWebViewTouchHandler.TouchListener l : snapshot()) {
                l.onTouchStart(points, density, identityHash, backgroundColor, statusAlpha);
            }
        }

        /**
         * Each listener gets three calls per move, always in this order, with false passed as the
         * last flag of both the first and the third.
         */
        void dispatchMove(PopWebViewTouchHandler.TouchPoint[] points, float step, int region, int direction, float totalDistance,
                          int action, int actionIndex, float density, int identityHash) {
            for (PopWebViewTouchHandler.TouchListener l : snapshot()) {
                l.onTouchMove(points, step, region, direction, false);
                l.onTouchMove(points, density, identityHash);
                l.onTouchMoved(points, totalDistance, action, actionIndex, false);
            }
        }

        /**
         * position is the content's translation in pixels; ratio is the 0 to 1 value from ratioOf.
         */
        void dispatchRegionChanged(PopWebViewTouchHandler.TouchPoint[] points, float position, float ratio, int region) {
            for (PopWebViewTouchHandler.TouchListener l : snapshot()) {
                l.onRegionChanged(points, position, region);
                l.onTouchStateChanged(points, ratio, region);
            }
        }

        /**
         * Every listener hears onTouchEnd and then onDragEnd with the same resting state.
         */
        void dispatchEnd(PopWebViewTouchHandler.TouchPoint[] points, int state) {
            for (PopWebViewTouchHandler.TouchListener l : snapshot()) {
                l.onTouchEnd(points, state);
                l.onDragEnd(points, state);
            }
        }

        void dispatchScroll(PopWebViewTouchHandler.TouchPoint[] points, float velocity, int index) {
            for (PopWebViewTouchHandler.TouchListener l : snapshot()) {
                l.onTouchScroll(points, velocity, index);
            }
        }

        void dispatchPointerChanged(PopWebViewTouchHandler.TouchPoint[] points, int index) {
            for (PopWebViewTouchHandler.TouchListener l : snapshot()) {
                l.onPointerChanged(points, index);
            }
        }

        /**
         * Sent on every frame of a moveToState animation, with release true and the animated
         * fraction as rate.
         */
        void dispatchSlide(PopWebViewTouchHandler.TouchPoint[] points, float rate, int from, int to, boolean release) {
            for (PopWebViewTouchHandler.TouchListener l : snapshot()) {
                l.onSlide(points, rate, from, to, release);
            }
        }

        void dispatchLayerMoved(PopWebViewTouchHandler.TouchPoint[] points, float offset, int state) {
            for (PopWebViewTouchHandler.TouchListener l : snapshot()) {
                l.onLayerMoved(points, offset, state);
            }
        }
    }

    private final PopWebViewTouchHandler touchHandler;
    /**
     * By default state 0 shows 0 dp above the bottom, so the content sits just below the layer,
     * and states 1 and 2 both put it at translation 0.
     */
    private final long[] statePositions = new long[]{packHeight(TYPE_VISIBLE_HEIGHT, 0), packHeight(TYPE_TOP_OFFSET, 0), packHeight(TYPE_TOP_OFFSET, 0)};
    /**
     * afterLayout is drained in onLayout; pendingRunnables only in the pre-draw listener that
     * invalidateOnPreDraw registers.
     */
    private final List<Runnable> afterLayout = new ArrayList<>();
    private final List<Runnable> pendingRunnables = new ArrayList<>();

    private PopLayerContent content;
    private DragTouchHandler dragTouchHandler;
    private boolean interceptOutside;
    private boolean recyclerMode;
    private boolean dragEnable = true;
    /**
     * lastReportedState starts at -1 so the first settle always sends a region change, even when
     * the state stays 0.
     */
    private int state = 0;
    private int lastReportedState = -1;
    /**
     * tracking is true between an accepted down and its up or cancel; downX is the x of that down,
     * handed to shouldStartDrag.
     */
    private boolean tracking;
    private float downX;
    /**
     * Not null only while a moveToState animation runs; updateLayout, onLayout and onOverscroll
     * leave the content alone while it is set.
     */
    private ValueAnimator animator;

    public PopWebViewLayer(@NonNull Context context) {
        this(context, false);
    }

    public PopWebViewLayer(@NonNull Context context, boolean isRecyclerMode) {
        super(context);
        this.recyclerMode = isRecyclerMode;
        // The touch handler is made with this layer and owns the listener registry that settle and
        // the animation dispatch to.
        this.touchHandler = new PopWebViewTouchHandler(this);
    }

    // ---- packed state places ----

    /** Packs a place: type in the high 32 bits, value in dp in the low 32 bits. */
    public static long packHeight(int type, int valueDp) {
        // Example: packHeight(1, 120) is 0x0000000100000078; a negative value such as -10 is
        // masked to its low 32 bits so it does not overwrite the type bits.
        return ((long) type << 32) | (valueDp & 0xFFFFFFFFL);
    }

    public static long statePosition(int type, int valueDp) {
        return packHeight(type, valueDp);
    }

    public static long makeHeight(int type, int valueDp) {
        return packHeight(type, valueDp);
    }

    public static long encodeOffset(int type, int valueDp) {
        return packHeight(type, valueDp);
    }

    public static int typeOf(long packed) {
        // Arithmetic shift then cast gives back the type stored in the high 32 bits.
        return (int) (packed >> 32);
    }

    public static int valueOf(long packed) {
        // The cast keeps only the low 32 bits, restoring the value's sign, so -10 packed comes
        // back as -10.
        return (int) packed;
    }

    /** Sets the places of states 0, 1 and 2 and moves the content to the current state's new place. */
    public void setStatePositions(long state0, long state1, long state2) {
        statePositions[0] = state0;
        statePositions[1] = state1;
        statePositions[2] = state2;
        // The content moves only after the layout pass that updateLayout requests, not at once,
        // and the current state number is kept.
        updateLayout();
    }

    /**
     * setStateHeights, setHeightRange and setOffsets all just forward to setStatePositions.
     */
    public void setStateHeights(long state0, long state1, long state2) {
        setStatePositions(state0, state1, state2);
    }

    public void setHeightRange(long state0, long state1, long state2) {
        setStatePositions(state0, state1, state2);
    }

    public void setOffsets(long state0, long state1, long state2) {
        setStatePositions(state0, state1, state2);
    }

    // ---- content ----

    public void setContent(PopLayerContent popView, FrameLayout.LayoutParams params, boolean bInterceptOutSideEvent) {
        attachPopView(popView, params, bInterceptOutSideEvent);
    }

    /** Puts popView into the layer in place of any earlier content. */
    public void attachPopView(PopLayerContent popView, FrameLayout.LayoutParams params, boolean bInterceptOutSideEvent) {
        // Old content views go first; content and interceptOutside are set even for a null
        // popView, which leaves the layer empty.
        removeAllViews();
        this.content = popView;
        this.interceptOutside = bInterceptOutSideEvent;
        if (popView == null) {
            return;
        }
        View view = popView.getContentView();
        if (view != null) {
            // addView throws when the view already has a parent, so it is detached from any
            // earlier one first.
            if (view.getParent() instanceof android.view.ViewGroup) {
                ((android.view.ViewGroup) view.getParent()).removeView(view);
            }
            addView(view, params);
        }
        // Made visible again in case settle hid it in state 0 for earlier content; the state
        // number is not reset.
        popView.setVisibility(View.VISIBLE);
        updateLayout();
    }

    public PopLayerContent getContent() {
        return content;
    }

    public void removePopView() {
        if (content != null) {
            // Cancelling stops the animation's end listener from settling or running its onEnd;
            // state is left as it was.
            cancelAnimation();
            removeAllViews();
            content = null;
        }
    }

    /**
     * Both show and hide return false, doing nothing, when the layer has no content.
     */
    public boolean showPopView() {
        if (content != null) {
            content.setVisibility(View.VISIBLE);
            return true;
        }
        return false;
    }

    public boolean hidePopView() {
        if (content != null) {
            content.setVisibility(View.INVISIBLE);
            return true;
        }
        return false;
    }

    /** In recycler mode the content stays visible in state 0; otherwise it is hidden there. */
    public void setRecyclerMode(boolean isRecyclerMode) {
        // Read only by settle, so the change takes effect at the next resting state.
        this.recyclerMode = isRecyclerMode;
    }

    // ---- listeners ----

    public PopWebViewTouchHandler getTouchHandler() {
        return touchHandler;
    }

    public void addTouchHandler(PopWebViewTouchHandler.TouchListener touchHandler) {
        // Listeners are added to the touch handler's registry; the same listener added twice is
        // kept once.
        this.touchHandler.getRegistry().add(touchHandler);
    }

    public void removeTouchHandler(PopWebViewTouchHandler.TouchListener touchHandler) {
        this.touchHandler.getRegistry().remove(touchHandler);
    }

    /**
     * addHandler, setTouchListener and setPopListener all add to the listener list; none replaces
     * a listener set earlier.
     */
    public void addHandler(PopWebViewTouchHandler.TouchListener listener) {
        addTouchHandler(listener);
    }

    public void setTouchListener(PopWebViewTouchHandler.TouchListener listener) {
        addTouchHandler(listener);
    }

    public void setPopListener(PopWebViewTouchHandler.TouchListener listener) {
        addTouchHandler(listener);
    }

    /** The content's say on which touches it keeps for itself and whether dragging is off. */
    public PopWebViewLayer setWebVieTouchListener(DragTouchHandler handler) {
        // dragBlocked asks this handler on each down and again on the move that would start a
        // drag.
        this.dragTouchHandler = handler;
        return this;
    }

    public void setDragEnable(boolean enable) {
        // When false, dragBlocked refuses every drag and onOverscroll does nothing.
        this.dragEnable = enable;
    }

    public boolean isDragEnable() {
        return dragEnable;
    }

    // ---- states ----

    @PopWebViewTouchHandler.ThresholdState
    public int getState() {
        return state;
    }

    public PopWebViewTouchHandler.TouchPoint getCurrentState() {
        // Carries the content's current translation in pixels and the state number.
        return new PopWebViewTouchHandler.TouchPoint(0, 0, getContentTop(), state);
    }

    /**
     * Moves the content to a state. Without force nothing happens when the layer already rests
     * there; onEnd runs once the content has arrived.
     */
    public void moveToState(int targetState, boolean animate, boolean force, Runnable onEnd) {
        // Out-of-range states are clamped, so 5 becomes 2 and -1 becomes 0.
        int target = Math.max(0, Math.min(2, targetState));
        // Resting means no animation runs and the translation equals the state's place; onEnd then
        // runs at once and no listener is told.
        if (!force && target == state && animator == null && getContentTop() == stateTop(target)) {
            if (onEnd != null) {
                onEnd.run();
            }
            return;
        }
        // The starting state is taken before any cancel so the slide events report where this move
        // began.
        int from = state;
        // A running animation is stopped here; its end listener sees the cancel and skips its
        // settle and onEnd.
        cancelAnimation();
        float start = getContentTop();
        float end = stateTop(target);
        // Jumps when no animation is asked for, when the layer has no height yet and places are
        // meaningless, or when there is no distance to cover.
        if (!animate || getHeight() == 0 || start == end) {
            moveContentTo(end);
            settle(target);
            if (onEnd != null) {
                onEnd.run();
            }
            return;
        }
        final ValueAnimator anim = ValueAnimator.ofFloat(start, end);
        anim.setDuration(ANIM_DURATION);
        anim.setInterpolator(new DecelerateInterpolator());
        // Each frame moves the content and reports the animated fraction, from 0 to 1, with the
        // start and target states.
        anim.addUpdateListener(a -> {
            float value = (float) a.getAnimatedValue();
            moveContentTo(value);
            PopWebViewTouchHandler.TouchPoint[] points = {new PopWebViewTouchHandler.TouchPoint(0, 0, value, target)};
            touchHandler.getRegistry().dispatchSlide(points, a.getAnimatedFraction(), from, target, true);
        });
        anim.addListener(new AnimatorListenerAdapter() {
            // One flag per animation, so a cancel of this move does not affect a later one.
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Clears the field only if it still points at this animation, so a newer move's
                // animator is kept.
                if (animator == anim) {
                    animator = null;
                }
                if (cancelled) {
                    return;
                }
                // Only an animation that ran to its end settles the state and runs onEnd.
                settle(target);
                if (onEnd != null) {
                    onEnd.run();
                }
            }
        });
        animator = anim;
        anim.start();
    }

    public void switchToState(int targetState, boolean animate, boolean force, Runnable onEnd) {
        moveToState(targetState, animate, force, onEnd);
    }

    public void changeState(int targetState, boolean animate, boolean force, Runnable onEnd) {
        moveToState(targetState, animate, force, onEnd);
    }

    public void switchState(int targetState, boolean animate) {
        // switchState and setState force the move, so settle and its notifications run even when
        // the layer already rests in the target state.
        moveToState(targetState, animate, true, null);
    }

    public void setState(int targetState, boolean animate) {
        moveToState(targetState, animate, true, null);
    }

    /** Puts the content at the current state's place again, for example after the places changed. */
    public void applyState() {
        // Unlike updateLayout this acts at once and also settles, telling the listeners.
        cancelAnimation();
        moveContentTo(stateTop(state));
        settle(state);
    }

    /** Lays the content out again and puts it at the current state's place once that is done. */
    public void updateLayout() {
        // Deferred to the next layout, and skipped then if an animation or a drag owns the
        // content, so it does not fight them.
        runAfterLayout(() -> {
            if (animator == null && !touchHandler.isDragging()) {
                moveContentTo(stateTop(state));
            }
        });
    }

    /** Web content overscrolled: pulling down past its top lowers the layer one state (not below 1). */
    public void onOverscroll(int dx, int dy) {
        // Ignored while dragging is off, a drag is under way or a move is animating.
        if (!dragEnable || touchHandler.isDragging() || animator != null) {
            return;
        }
        // Only mostly vertical overscrolls with negative dy count, and only from state 2, since
        // the state must be above 1; for example dx 3, dy -20 in state 2 moves the layer to state
        // 1.
        if (dy < 0 && Math.abs(dy) > Math.abs(dx) && state > 1) {
            moveToState(state - 1, true, false, null);
        }
    }

    // ---- runnables ----

    /** Runs r after the next layout pass. */
    public void postAfterLayout(Runnable r) {
        // Null runnables are ignored; requestLayout makes sure a layout pass comes to run the
        // queue.
        if (r == null) {
            return;
        }
        afterLayout.add(r);
        requestLayout();
    }

    public void runAfterLayout(Runnable r) {
        postAfterLayout(r);
    }

    /** Queues r for the next pre-draw pass started by invalidateOnPreDraw. */
    public void postPendingRunnable(Runnable runnable) {
        // Queued runnables wait until invalidateOnPreDraw registers the pre-draw listener; nothing
        // runs them otherwise.
        if (runnable != null) {
            pendingRunnables.add(runnable);
        }
    }

    /**
     * Runs the queued runnables just before the next frame is drawn, after delayTime ms. The
     * animation times are for layers that animate the change.
     */
    public void invalidateOnPreDraw(long delayTime, long animTime, long exitAnimTime) {
        Runnable register = () -> {
            getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    // The listener removes itself first, so it fires for one frame only.
                    getViewTreeObserver().removeOnPreDrawListener(this);
                    // The queue is copied and cleared before running, so runnables queued while it
                    // runs wait for the next invalidateOnPreDraw.
                    List<Runnable> toRun = new ArrayList<>(pendingRunnables);
                    pendingRunnables.clear();
                    for (Runnable r : toRun) {
                        r.run();
                    }
                    // Returning true lets the frame draw as planned.
                    return true;
                }
            });
            // Invalidating asks for a frame, so the pre-draw listener fires soon.
            invalidate();
        };
        // A positive delay postpones registering the listener by that many ms.
        if (delayTime > 0) {
            postDelayed(register, delayTime);
        } else {
            register.run();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // After super.onLayout the content has its laid-out top; stateTop depends on it and on the
        // height, so a change of bounds re-places the content unless an animation or drag is
        // moving it.
        if (changed && animator == null && !touchHandler.isDragging()) {
            moveContentTo(stateTop(state));
        }
        if (!afterLayout.isEmpty()) {
            // Copied and cleared before running, so a runnable that posts again is kept for the
            // next pass.
            List<Runnable> toRun = new ArrayList<>(afterLayout);
            afterLayout.clear();
            for (Runnable r : toRun) {
                r.run();
            }
        }
    }

    /** Stops moves and drops the content, the listeners and the queued runnables. */
    public void release() {
        // The animation is cancelled first so none of its callbacks reach the listeners or the
        // content after they are dropped.
        cancelAnimation();
        touchHandler.getRegistry().clear();
        afterLayout.clear();
        pendingRunnables.clear();
        removePopView();
        dragTouchHandler = null;
    }

    // ---- positions ----

    private View contentView() {
        return content == null ? null : content.getContentView();
    }

    /** The content's offset from its laid-out top, in pixels. */
    float getContentTop() {
        View view = contentView();
        // The content's offset is its translationY; 0 when there is no content.
        return view == null ? 0 : view.getTranslationY();
    }

    /** The content's top in the layer's coordinates. */
    float contentHitTop() {
        View view = contentView();
        // The drawn top, used to tell touches on the content from touches above it.
        return view == null ? 0 : view.getTop() + view.getTranslationY();
    }

    /** The content offset of a state, in pixels. */
    float stateTop(int s) {
        // The index is clamped and dp turned into pixels; for example type 1 with 100 dp at
        // density 3 gives a translation of 300 px.
        long packed = statePositions[Math.max(0, Math.min(2, s))];
        float value = valueOf(packed) * getResources().getDisplayMetrics().density;
        if (typeOf(packed) == TYPE_TOP_OFFSET) {
            return value;
        }
        View view = contentView();
        int laidTop = view == null ? 0 : view.getTop();
        // Example: 200 dp at density 2 is 400 px; with a layer height of 2000 and a laid-out top
        // of 0 the translation is 1600, leaving 400 px of content above the bottom.
        return getHeight() - laidTop - value;
    }

    float clampTop(float top) {
        // Bounds come from the smallest and largest of the three places, so the states need not be
        // in order.
        float min = Math.min(stateTop(0), Math.min(stateTop(1), stateTop(2)));
        float max = Math.max(stateTop(0), Math.max(stateTop(1), stateTop(2)));
        return Math.max(min, Math.min(max, top));
    }

    void moveContentTo(float top) {
        View view = contentView();
        if (view != null) {
            view.setTranslationY(top);
        }
    }

    int nearestState(float top) {
        int best = 0;
        float bestDistance = Float.MAX_VALUE;
        for (int s = 0; s <= 2; s++) {
            float d = Math.abs(stateTop(s) - top);
            // The strict comparison gives ties to the lower-numbered state.
            if (d < bestDistance) {
                bestDistance = d;
                best = s;
            }
        }
        return best;
    }

    /** 0 at state 0's place, 1 at state 2's place. */
    float ratioOf(float top) {
        float low = stateTop(0);
        float high = stateTop(2);
        if (low == high) {
            return 0f;
        }
        // Example: state 0 at 1600, state 2 at 200 and a top of 900 give (1600 - 900) / 1400 =
        // 0.5; results are clamped to 0 and 1.
        return Math.max(0f, Math.min(1f, (low - top) / (low - high)));
    }

    /** The state after from in a direction (1 up, -1 down), skipping states at the same place. */
    int nextState(int from, int current, int direction) {
        int s = from;
        float fromTop = getContentTop();
        while (s + direction >= 0 && s + direction <= 2) {
            s += direction;
            // Up means a smaller translation, so a state counts only if its place lies strictly
            // beyond the current translation in the given direction.
            if (stateTop(s) != fromTop && (direction > 0 ? stateTop(s) < fromTop : stateTop(s) > fromTop)) {
                return s;
            }
        }
        // Example: states 1 and 2 both at 800 and the content at 800; moving up from 1 finds no
        // state beyond it, so the nearest, state 1, is returned.
        return nearestState(fromTop);
    }

    void cancelAnimation() {
        ValueAnimator anim = animator;
        // The field is cleared before cancel, whose callbacks run right away, so the end listener
        // leaves the field alone and skips settling.
        animator = null;
        if (anim != null) {
            anim.cancel();
        }
    }

    /** The content came to rest in a state: record it and tell the listeners. */
    void settle(int newState) {
        int old = state;
        state = newState;
        View view = contentView();
        if (view != null && !recyclerMode) {
            // Hidden only in state 0 when its place puts the content's top at or below the layer's
            // bottom edge; every other case shows it.
            boolean hidden = newState == 0 && stateTop(0) >= getHeight() - view.getTop();
            view.setVisibility(hidden ? View.INVISIBLE : View.VISIBLE);
        }
        float top = getContentTop();
        PopWebViewTouchHandler.TouchPoint[] points = {new PopWebViewTouchHandler.TouchPoint(0, 0, top, newState)};
        // A region change is sent when the state changed or was not yet reported; the layer-moved
        // event goes out on every settle.
        if (old != newState || lastReportedState != newState) {
            touchHandler.getRegistry().dispatchRegionChanged(points, top, ratioOf(top), newState);
        }
        lastReportedState = newState;
        touchHandler.getRegistry().dispatchLayerMoved(points, top, newState);
    }

    // ---- touches ----

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returning without calling super keeps the children from this gesture; false lets it
        // reach the views below, true swallows it.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && content != null && ev.getY() < contentHitTop()) {
            // Touches above the content reach the views below unless the layer keeps them.
            return interceptOutside;
        }
        return super.dispatchTouchEvent(ev);
    }

    private boolean dragBlocked(MotionEvent ev) {
        // A drag is refused when dragging is off, there is no content, or the content's handler
        // turns dragging off or keeps this touch.
        if (!dragEnable || content == null) {
            return true;
        }
        DragTouchHandler handler = dragTouchHandler;
        return handler != null && (handler.isDisableDrag() || handler.interceptTouchEvent(ev));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                tracking = !dragBlocked(ev) && touchHandler.acceptsDown(ev.getY());
                if (tracking) {
                    downX = ev.getX();
                    touchHandler.onDown(ev);
                }
                // The down is never intercepted, so children still get it and can take taps and
                // scrolls.
                return false;
            case MotionEvent.ACTION_MOVE:
                // The first move past the handler's start test that is not blocked starts the
                // drag; returning true takes the rest of the gesture from the children, who get a
                // cancel.
                if (tracking && !touchHandler.isDragging() && touchHandler.shouldStartDrag(ev, downX) && !dragBlocked(ev)) {
                    touchHandler.startDrag(ev);
                    return true;
                }
                // Once dragging, every later event of the gesture is intercepted.
                return touchHandler.isDragging();
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                tracking = false;
                return touchHandler.isDragging();
            default:
                return touchHandler.isDragging();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // While dragging, every event goes to the touch handler, and the gesture's end clears
        // tracking.
        if (touchHandler.isDragging()) {
            boolean handled = touchHandler.onTouchEvent(ev);
            if (ev.getActionMasked() == MotionEvent.ACTION_UP || ev.getActionMasked() == MotionEvent.ACTION_CANCEL) {
                tracking = false;
            }
            return handled;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A down gets here only when no child took it; above the content the layer answers
                // with interceptOutside.
                if (content == null || ev.getY() < contentHitTop()) {
                    return interceptOutside;
                }
                tracking = !dragBlocked(ev) && touchHandler.acceptsDown(ev.getY());
                if (tracking) {
                    downX = ev.getX();
                    touchHandler.onDown(ev);
                }
                // Taking the down keeps the rest of the gesture coming here, so a move can still
                // start a drag.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (tracking && touchHandler.shouldStartDrag(ev, downX)) {
                    touchHandler.startDrag(ev);
                    return touchHandler.onTouchEvent(ev);
                }
                // Moves that do not start a drag are kept only while a down is being tracked.
                return tracking;
            default:
                // Up, cancel and any other event end the tracking.
                tracking = false;
                return true;
        }
    }
}
