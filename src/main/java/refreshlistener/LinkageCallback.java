package refreshlistener;

import androidx.annotation.NonNull;

import refreshstate.DecorateState;

/**
 * Hears the pull-to-refresh of a linkage (ceiling) page: {@link #onRefresh} when the user pulled
 * far enough to refresh, {@link #onDecorate} as the header decoration changes state.
 */
public interface LinkageCallback {

    void onRefresh(@NonNull DecorateState state);

    default void onDecorate(@NonNull DecorateState state) {
    }
}
