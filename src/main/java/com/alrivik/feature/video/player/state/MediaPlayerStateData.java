package com.alrivik.feature.video.player.state;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import control.PlayerState;

/**
 * The state table of a player UI node. The node registers the state classes it follows (display,
 * play, lock ... status); for each target view id it then lists conditions with the value that
 * applies when the condition holds. A condition is one bit mask per registered state class, in
 * registration order: it holds when the current status of every class has a bit in its mask
 * ({@code ALL} accepts any status, {@code ~X.value()} any status but X). The first condition that
 * holds gives the target's value; whenever that value changes the listener hears of it.
 *
 * @param <T> the type of the values
 */
public class MediaPlayerStateData<T> {

    /** A status whose bit the condition masks test. */
    public interface StatusValue {
        int value();
    }

    /** The display form of the player. */
    public enum DisplayStatus implements PlayerState, StatusValue {
        MiniScreen,
        FullScreen,
        FloatingMini,
        FloatingLittle,
        FloatingAudio,
        SimplePlay;

        public static final int ALL = ~0;

        @Override
        public int value() {
            return 1 << ordinal();
        }
    }

    /** The play state of the player. */
    public enum PlayStatus implements PlayerState, StatusValue {
        Idle,
        Playing,
        Paused,
        Completed;

        public static final int ALL = ~0;

        @Override
        public int value() {
            return 1 << ordinal();
        }
    }

    /** Whether the full-screen controls are locked. */
    public enum LockStatus implements PlayerState, StatusValue {
        UnLock,
        Locked;

        public static final int ALL = ~0;

        @Override
        public int value() {
            return 1 << ordinal();
        }
    }

    /** The side the one-hand (hover) controls stand on, or off. */
    public enum HoverStatus implements PlayerState, StatusValue {
        HoverOff,
        HoverOnLeft,
        HoverOnRight;

        public static final int ALL = ~0;

        @Override
        public int value() {
            return 1 << ordinal();
        }
    }

    /** The gesture going on over the player. */
    public enum GestureStatus implements PlayerState, StatusValue {
        None,
        Seeking,
        Adjusting,
        LongPress;

        public static final int ALL = ~0;

        @Override
        public int value() {
            return 1 << ordinal();
        }
    }

    /** The projection (cast) state of the player. */
    public enum ProjStatus implements PlayerState, StatusValue {
        Idle,
        Connecting,
        Projecting;

        public static final int ALL = ~0;

        @Override
        public int value() {
            return 1 << ordinal();
        }
    }

    private static final class Rule<T> {
        final int[] masks;
        T value;

        Rule(int[] masks) {
            this.masks = masks;
        }
    }

    private final List<Class<?>> stateClasses = new ArrayList<>();
    private PlayerState[] states = new PlayerState[0];
    private final Map<Integer, List<Rule<T>>> rules = new LinkedHashMap<>();
    private final Map<Integer, Object> dispatched = new HashMap<>();
    private List<Rule<T>> currentTarget;
    private StateMachine.StateChangeListener listener;

    public MediaPlayerStateData() {
    }

    public void setStateClasses(List<Class<?>> classes) {
        stateClasses.clear();
        if (classes != null) {
            stateClasses.addAll(classes);
        }
        states = new PlayerState[stateClasses.size()];
    }

    /** The current statuses, in the order of the state classes. */
    public void setStates(PlayerState[] newStates) {
        states = new PlayerState[stateClasses.size()];
        if (newStates != null) {
            System.arraycopy(newStates, 0, states, 0, Math.min(newStates.length, states.length));
        }
        evaluate();
    }

    /** The status of {@code clz} changed to {@code state}. */
    public void updateState(Class<?> clz, PlayerState state) {
        int index = stateClasses.indexOf(clz);
        if (index < 0) {
            return;
        }
        states[index] = state;
        evaluate();
    }

    /** Forgets the values already reported, so the next evaluation reports every target again. */
    public void reset() {
        dispatched.clear();
        evaluate();
    }

    /** Starts the conditions of the view {@code viewId}. */
    public void addTarget(int viewId) {
        List<Rule<T>> list = rules.get(viewId);
        if (list == null) {
            list = new ArrayList<>();
            rules.put(viewId, list);
        }
        currentTarget = list;
    }

    public void addViewId(int viewId) {
        addTarget(viewId);
    }

    public void setViewId(int viewId) {
        addTarget(viewId);
    }

    /** Adds a condition to the current target: one mask per state class. */
    public void addCondition(int... masks) {
        if (currentTarget == null) {
            throw new IllegalStateException("addCondition before addTarget");
        }
        currentTarget.add(new Rule<T>(masks == null ? new int[0] : masks.clone()));
    }

    /** The value of the condition added last. */
    public void addValue(T value) {
        if (currentTarget == null || currentTarget.isEmpty()) {
            throw new IllegalStateException("addValue before addCondition");
        }
        currentTarget.get(currentTarget.size() - 1).value = value;
    }

    public void setValue(T value) {
        addValue(value);
    }

    public void setResult(T value) {
        addValue(value);
    }

    /**
     * Sets the listener; it hears of every target's value at the next status update (the node's
     * constructor sets it before the node's own fields are there).
     */
    public void setStateChangeListener(StateMachine.StateChangeListener listener) {
        this.listener = listener;
        dispatched.clear();
    }

    /** Hears the new value of a view, typed as the table's values. */
    public interface ChangeListener<T> {
        void onChanged(int viewId, T value);
    }

    @SuppressWarnings("unchecked")
    public void setChangeListener(final ChangeListener<T> changeListener) {
        setStateChangeListener(changeListener == null ? null
                : (key, state) -> changeListener.onChanged(key, (T) state));
    }

    public void setListener(final StateChangeNotifier.StateChangeListener notifierListener) {
        setStateChangeListener(notifierListener == null ? null : new StateMachine.StateChangeListener() {
            @Override
            public void onStateChanged(int key, Object state) {
                notifierListener.onViewStateChanged(key, state);
            }
        });
    }

    /** The value that applies to {@code viewId} now, or null when no condition holds. */
    public T getValue(int viewId) {
        List<Rule<T>> list = rules.get(viewId);
        if (list == null) {
            return null;
        }
        for (Rule<T> rule : list) {
            if (matches(rule.masks)) {
                return rule.value;
            }
        }
        return null;
    }

    private boolean matches(int[] masks) {
        for (int i = 0; i < masks.length && i < states.length; i++) {
            PlayerState state = states[i];
            int bit = state instanceof StatusValue ? ((StatusValue) state).value() : 0;
            if ((masks[i] & bit) == 0) {
                return false;
            }
        }
        return true;
    }

    private void evaluate() {
        if (listener == null || rules.isEmpty()) {
            return;
        }
        for (Integer viewId : new ArrayList<>(rules.keySet())) {
            T value = getValue(viewId);
            if (dispatched.containsKey(viewId) && StateMachine.same(dispatched.get(viewId), value)) {
                continue;
            }
            dispatched.put(viewId, value);
            listener.onStateChanged(viewId, value);
        }
    }
}
