package com.alrivik.mtransition;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

import java.util.ArrayList;
import java.util.List;

/**
 * A transition between two pages (windows) that share named elements: the source page, filled
 * first, and the target page. Running forward takes every element from its start values to its
 * end values; running in reverse takes them back. Elements drawn above the pages are pictures on
 * the screen's overlay, so they can be seen over both windows.
 */
public class MTransition {

    private final String name;
    private final TransitionBinder source;
    private final TransitionBinder target;
    private long duration = 300L;
    private TransitionCallback listener;
    private final List<TransitionCallback> callbacks = new ArrayList<>();

    private ValueAnimator animator;
    private boolean running;
    private boolean runningReverse;
    private boolean lastRunForward;
    private boolean hasRun;
    private float progress;
    private ViewGroup screen;
    private final List<TransitionElement> activeElements = new ArrayList<>();

    public MTransition(String name) {
        this.name = name;
        this.source = new TransitionBinder(this);
        this.target = new TransitionBinder(this);
    }

    public String getName() {
        return name;
    }

    // ---- pages ----

    /** The page the transition comes from. */
    public TransitionBinder getSourcePage() {
        return source;
    }

    public TransitionBinder getFromPage() {
        return source;
    }

    public TransitionBinder getFromScene() {
        return source;
    }

    public TransitionBinder getStartScene() {
        return source;
    }

    public TransitionBinder getRoot() {
        return source;
    }

    /** The page the transition goes to. */
    public TransitionBinder getTargetPage() {
        return target;
    }

    public TransitionBinder getToPage() {
        return target;
    }

    public TransitionBinder getToScene() {
        return target;
    }

    public TransitionBinder getEndScene() {
        return target;
    }

    public TransitionBinder getTarget() {
        return target;
    }

    /**
     * The page being filled: the source page until its window is bound and set up, the target
     * page afterwards.
     */
    public TransitionBinder getBinder() {
        return source.isFilling() ? source : target;
    }

    // ---- callbacks and timing ----

    /** Sets the main callback, in place of an earlier one. */
    public void setListener(TransitionCallback callback) {
        this.listener = callback;
    }

    public void setCallback(TransitionCallback callback) {
        setListener(callback);
    }

    /** Adds a callback next to the main one. */
    public void addCallback(TransitionCallback callback) {
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public void setDuration(long duration) {
        this.duration = Math.max(0L, duration);
    }

    public long getDuration() {
        return duration;
    }

    public boolean isRunning() {
        return running;
    }

    // ---- running ----

    /** Runs forward, from the source page to the target page. */
    public void start() {
        run(false);
    }

    public void startEnter() {
        run(false);
    }

    /** Sets up the target page once its window is laid out and runs forward. */
    public void prepare() {
        run(false);
    }

    /** Runs back, from the target page to the source page. */
    public void reverse() {
        run(true);
    }

    public void startExit() {
        run(true);
    }

    /** Runs the other way than the last run: back after a forward run, forward at first. */
    public void play() {
        run(hasRun && lastRunForward);
    }

    /** Stops a running transition; its callbacks get onTransitionEnd. */
    public void cancel() {
        ValueAnimator anim = animator;
        if (anim != null) {
            anim.cancel();
        } else if (running) {
            finish();
        }
    }

    private void run(final boolean reverse) {
        cancel();
        hasRun = true;
        lastRunForward = !reverse;
        source.prepareWhenLaidOut(null);
        target.prepareWhenLaidOut(() -> animate(reverse));
    }

    private ViewGroup findScreen() {
        View view = target.getRootView();
        if (view == null) {
            view = source.getRootView();
        }
        if (view == null) {
            for (TransitionElement element : allElements()) {
                if (element.getView() != null) {
                    view = element.getView();
                    break;
                }
            }
        }
        if (view == null) {
            return null;
        }
        View rootView = view.getRootView();
        if (rootView instanceof ViewGroup) {
            return (ViewGroup) rootView;
        }
        return view instanceof ViewGroup ? (ViewGroup) view : null;
    }

    private List<TransitionElement> allElements() {
        List<TransitionElement> list = new ArrayList<>(source.getElements());
        list.addAll(target.getElements());
        return list;
    }

    /** Elements with an anchor come before the others, so their pictures lie below the anchors'. */
    private static List<TransitionElement> drawOrder(List<TransitionElement> elements) {
        List<TransitionElement> ordered = new ArrayList<>();
        for (TransitionElement element : elements) {
            if (element.getAnchor() != null) {
                ordered.add(element);
            }
        }
        for (TransitionElement element : elements) {
            if (element.getAnchor() == null) {
                ordered.add(element);
            }
        }
        return ordered;
    }

    private void animate(final boolean reverse) {
        running = true;
        runningReverse = reverse;
        screen = findScreen();
        float startProgress = reverse ? 1f : 0f;
        float endProgress = reverse ? 0f : 1f;
        progress = startProgress;
        activeElements.clear();
        for (TransitionElement element : drawOrder(allElements())) {
            element.begin(screen);
            element.apply(progress);
            activeElements.add(element);
        }
        for (TransitionCallback callback : callbackList()) {
            callback.onTransitionStart(this, reverse);
        }
        if (!running) {
            return;
        }
        final ValueAnimator anim = ValueAnimator.ofFloat(startProgress, endProgress);
        anim.setDuration(duration);
        anim.setInterpolator(new DecelerateInterpolator());
        anim.addUpdateListener(a -> {
            progress = (float) a.getAnimatedValue();
            for (TransitionElement element : new ArrayList<>(activeElements)) {
                element.apply(progress);
            }
            for (TransitionCallback callback : callbackList()) {
                callback.onTransitionProgress(this, reverse, progress);
            }
        });
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (animator == anim) {
                    animator = null;
                }
                finish();
            }
        });
        animator = anim;
        anim.start();
    }

    private void finish() {
        if (!running) {
            return;
        }
        running = false;
        for (TransitionElement element : new ArrayList<>(activeElements)) {
            element.end();
        }
        activeElements.clear();
        screen = null;
        for (TransitionCallback callback : callbackList()) {
            callback.onTransitionEnd(this, runningReverse);
        }
    }

    private List<TransitionCallback> callbackList() {
        List<TransitionCallback> list = new ArrayList<>();
        if (listener != null) {
            list.add(listener);
        }
        for (TransitionCallback callback : callbacks) {
            if (callback != listener) {
                list.add(callback);
            }
        }
        return list;
    }

    /** An element added while the transition runs joins it at the current progress. */
    void onElementAdded(TransitionElement element) {
        if (!running) {
            return;
        }
        element.begin(screen);
        element.apply(progress);
        activeElements.add(element);
    }
}
