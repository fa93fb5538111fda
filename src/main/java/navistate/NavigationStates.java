package navistate;

import com.alrivik.feature.navigation.view.state.EditingState;

/**
 * The states of the launcher grid. There is one instance of each, so callers compare a grid's
 * current state by identity (idle) or by type (editing).
 */
public final class NavigationStates {

    /** A state of the launcher grid. */
    public static class State {
        private final String name;

        protected State(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        @Override
        public String toString() {
            return name;
        }
    }

    private static final State IDLE = new State("idle");
    private static final EditingState EDITING = new EditingState();

    private NavigationStates() {
    }

    public static State idleState() {
        return IDLE;
    }

    public static EditingState editingState() {
        return EDITING;
    }
}
