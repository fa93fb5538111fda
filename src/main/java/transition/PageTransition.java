package transition;

import android.view.View;

/**
 * Told as the search/home page moves between its scenes (e.g. home to search, search to
 * associate): a transition is prepared, starts, progresses from 0 to 1 and ends, is cancelled or
 * reset; a scene is entered, shown, paused, resumed, hidden, stopped or left. Every method does
 * nothing by default, so a part overrides only the moments it reacts to.
 */
public interface PageTransition {

    /** The view this part moves in the transition; null when it moves none. */
    default View getTransitionView() {
        return null;
    }

    default void onTransitionPrepare(String scene) {
    }

    default void onTransitionReady(String scene) {
    }

    default void onTransitionStart(String scene) {
    }

    default void onTransitionProgress(String scene, float progress) {
    }

    default void onTransitionEnd(String scene) {
    }

    default void onTransitionCancel(String scene) {
    }

    default void onTransitionReset(String scene) {
    }

    default void onTransitionSceneEnter(String scene) {
    }

    default void onSceneChanged(String scene) {
    }

    default void onSceneEnter(String scene) {
    }

    default void onSceneStart(String scene) {
    }

    default void onSceneShow(String scene) {
    }

    default void onSceneProgress(String scene, float progress) {
    }

    default void onSceneResume(String scene) {
    }

    default void onScenePause(String scene) {
    }

    default void onSceneHide(String scene) {
    }

    default void onSceneStop(String scene) {
    }

    default void onSceneExit(String scene) {
    }

    default void onPageActivated(String pageName) {
    }

    default void onPageEntered(String pageName) {
    }

    default void onPageLeaving(String pageName) {
    }

    default void onPageDeactivated(String pageName) {
    }

    /** Sets this part's alpha for the progress of the transition out of lastState. */
    default void updateAlphaByState(String lastState, float transitionProgress) {
    }
}
