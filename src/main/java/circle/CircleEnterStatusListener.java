package circle;

/**
 * Hears that the user joined or left a circle (status 1: joined, 0: left). Listeners name the
 * call in their own words, so the calls pass on to each other: updateJoinState ->
 * onCircleEnterStatusChanged -> onEnterStatusChanged -> onEnterStatus -> onStatusChanged; each
 * listener overrides the one it has.
 */
public interface CircleEnterStatusListener {

    /** The circle's join status is now state. */
    default void updateJoinState(String circleId, int state) {
        onCircleEnterStatusChanged(circleId, state);
    }

    default void onCircleEnterStatusChanged(String circleId, int enterStatus) {
        onEnterStatusChanged(circleId, enterStatus);
    }

    default void onEnterStatusChanged(String circleId, int entered) {
        onEnterStatus(circleId, entered);
    }

    default void onEnterStatus(String circleId, int type) {
        onStatusChanged(circleId, type);
    }

    default void onStatusChanged(String circleId, int state) {
    }
}
