package com.alrivik.mtransition;

import android.view.View;
import android.view.ViewTreeObserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One page of a transition: the window it shows and its named elements. A page is filled by
 * binding a window (the listener then adds the elements once the window is laid out) and by
 * binding views under names.
 */
public class TransitionBinder {

    /** Sets up the page's elements; root is the element of the window's root view. */
    public interface FrameCallback {
        void onFrame(TransitionElement root);
    }

    private final MTransition transition;
    private final Map<String, TransitionElement> elements = new LinkedHashMap<>();
    private TransitionElement root;
    private TransitionListener listener;
    private boolean prepared;
    private boolean bound;
    private boolean preparing;

    TransitionBinder(MTransition transition) {
        this.transition = transition;
    }

    public MTransition getTransition() {
        return transition;
    }

    /** The element of the bound window's root view, or null before a window is bound. */
    public TransitionElement getRoot() {
        return root;
    }

    View getRootView() {
        return root == null ? null : root.getView();
    }

    /** Whether a window has been bound and its elements set up. */
    boolean isBound() {
        return bound;
    }

    /** Whether the page is still being filled: no window bound yet, or its listener running. */
    boolean isFilling() {
        return !bound || preparing;
    }

    // ---- elements ----

    /** Adds view under name, in place of an element of the same name. */
    public TransitionElement bind(String name, View view) {
        TransitionElement element = new TransitionElement(name, view);
        elements.put(name, element);
        transition.onElementAdded(element);
        return element;
    }

    public TransitionElement bindElement(String name, View view) {
        return bind(name, view);
    }

    public TransitionElement addElement(String name, View view) {
        return bind(name, view);
    }

    /** The element of that name, or null. */
    public TransitionElement findElement(String name) {
        return elements.get(name);
    }

    public TransitionElement getElement(String name) {
        return findElement(name);
    }

    List<TransitionElement> getElements() {
        return new ArrayList<>(elements.values());
    }

    // ---- windows ----

    /**
     * Binds the page to a window (a view): listener sets up the elements as soon as the window
     * is laid out, at once when it already is.
     */
    public void prepare(Object window, TransitionListener listener) {
        bindWindowInternal(window, listener);
        prepareWhenLaidOut(null);
    }

    /**
     * Binds the page to a window (a view); listener sets up the elements when the transition
     * starts, once the window is laid out.
     */
    public void attach(Object window, TransitionListener listener) {
        bindWindowInternal(window, listener);
    }

    public void bindView(Object window, TransitionListener listener) {
        attach(window, listener);
    }

    public void bindWindow(Object window, FrameCallback callback) {
        attach(window, callback == null ? null : new TransitionListener() {
            @Override
            public void onPrepared(TransitionElement rootElement) {
                callback.onFrame(rootElement);
            }
        });
    }

    private void bindWindowInternal(Object window, TransitionListener listener) {
        View view = window instanceof View ? (View) window : null;
        this.root = new TransitionElement("root", view);
        this.listener = listener;
        this.prepared = false;
        this.bound = true;
    }

    /** Runs the listener once the window is laid out, then then (when given). */
    void prepareWhenLaidOut(Runnable then) {
        View view = getRootView();
        if (prepared || view == null || (view.getWidth() > 0 && !view.isLayoutRequested())) {
            runListener();
            if (then != null) {
                then.run();
            }
            return;
        }
        view.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                view.getViewTreeObserver().removeOnPreDrawListener(this);
                runListener();
                if (then != null) {
                    then.run();
                }
                return true;
            }
        });
    }

    private void runListener() {
        if (prepared) {
            return;
        }
        prepared = true;
        if (listener != null && root != null) {
            preparing = true;
            try {
                listener.onPrepared(root);
            } finally {
                preparing = false;
            }
        }
    }
}
