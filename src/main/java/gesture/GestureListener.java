package gesture;

import android.view.MotionEvent;

import androidx.annotation.NonNull;

/**
 * A gesture handler of the reader's touch chain (the reader's click-action handlers, the auto
 * scroller, the ad gesture dispatchers). Each callback returns true when it takes the event; the
 * intercept and notify steps come before the gesture itself. Every method has a default that takes
 * nothing, so a handler overrides only the steps it needs.
 */
public interface GestureListener {

    /** Priority class of the handler; higher wins when several take the same down event. */
    default int getPriorityType() {
        return 0;
    }

    default boolean interceptOnFling(@NonNull MotionEvent e1, @NonNull MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    default boolean interceptOnScroll(@NonNull MotionEvent e1, @NonNull MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    /** Offered every down event; true means this handler wants the gesture. */
    default boolean notifyDown(@NonNull MotionEvent e) {
        return false;
    }

    /** Told when the gesture ends, whoever handled it. */
    default void notifyEnd(@NonNull MotionEvent e) {
    }

    default void onCancel(@NonNull MotionEvent e) {
    }

    default boolean onDown(@NonNull MotionEvent e) {
        return false;
    }

    default boolean onFling(@NonNull MotionEvent e1, @NonNull MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    default boolean onLongPress(@NonNull MotionEvent e) {
        return false;
    }

    default boolean onPointersDown(@NonNull MotionEvent e) {
        return false;
    }

    default boolean onPointersUp(@NonNull MotionEvent e) {
        return false;
    }

    default boolean onScroll(@NonNull MotionEvent e1, @NonNull MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    default boolean onSingleTapUp(@NonNull MotionEvent e) {
        return false;
    }

    default boolean onUp(@NonNull MotionEvent e) {
        return false;
    }
}
