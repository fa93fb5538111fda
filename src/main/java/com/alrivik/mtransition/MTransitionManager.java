package com.alrivik.mtransition;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the transitions that pass from one window to the next, by name: the first window creates
 * one and fills its source page, the next window finds it and fills the target page.
 */
public class MTransitionManager {

    private static final MTransitionManager INSTANCE = new MTransitionManager();

    private final Map<String, MTransition> transitions = new HashMap<>();

    private MTransitionManager() {
    }

    public static MTransitionManager getInstance() {
        return INSTANCE;
    }

    /** A new transition under name, in place of an earlier one (which is stopped). */
    public synchronized MTransition create(String name) {
        MTransition old = transitions.remove(name);
        if (old != null) {
            old.cancel();
        }
        MTransition transition = new MTransition(name);
        transitions.put(name, transition);
        return transition;
    }

    /** The transition under name, or null. */
    public synchronized MTransition get(String name) {
        return transitions.get(name);
    }

    public MTransition getTransition(String name) {
        return get(name);
    }

    /** Forgets the transition under name; a running one finishes first. */
    public synchronized MTransition remove(String name) {
        return transitions.remove(name);
    }

    public MTransition removeTransition(String name) {
        return remove(name);
    }
}
