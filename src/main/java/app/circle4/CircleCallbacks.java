package app.circle4;

import androidx.annotation.Nullable;

/**
 * Holds the callback types shared by circle join and leave actions.
 */
public interface CircleCallbacks {

    interface ResultListener {
        /**
         * Action finished (success or failure).
         *
         * @param success whether success
         * @param status status code
         * @param message message
         */
        void onResult(boolean success, @Nullable String status, @Nullable String message);
    }
}
