package pullrefresh;

/**
 * Implemented by a view so pull-to-refresh logic can ask whether a pull may start now.
 */
public interface PullRefreshState {
        /**
         * Allows us to query the View to see if it is currently in a state that can be
         * pulled.
         * 
         * @return - true if the View is in a state is considered pullable.
         */
        boolean isReadyForPull();
}
