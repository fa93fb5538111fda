package comment;

/**
 * Hears that the follow status between the current user and another user changed (status 1:
 * following, 3: following each other, else not following), wherever it was changed: follow buttons,
 * post and banner views. Follow tasks report a change through {@link #updateFollowStatus}, and the
 * listener takes it in the form it overrides.
 */
public interface CommentActionListener {

    /** A follow change for the user {@code userId} (whose community id is {@code quarkId}). */
    default void onFollowStatusChanged(String userId, String quarkId, int status) {
        onFollowUpdated(userId, quarkId, status);
    }

    /** The same change, for listeners that only need to know that some follow status changed. */
    default void onFollowUpdated(String userId, String quarkId, int status) {
    }

    /** Reports a follow change to this listener. */
    default void updateFollowStatus(String userId, String quarkId, int status) {
        onFollowStatusChanged(userId, quarkId, status);
    }
}
