package com.alrivik.feature.study.edit.view;

import android.view.View;

/**
 * A view that a PopLayer shows over the edit page, one at a time, placed next to an anchor.
 */
public interface PopView {

    /** The view the layer adds and positions. */
    View getView();

    /** Back was pressed while the pop is visible; true when the pop handled it. */
    boolean handleKeyBack();

    /** The pop was hidden or replaced. */
    void onDismiss();

    /** The layer that hosts the pop, so the pop can close itself through it. */
    void setPopViewControl(ViewControl viewControl);

    /**
     * Points the pop's arrow at the anchor once the pop is placed; down is true when the pop sits
     * above the anchor. A pop without an arrow has nothing to align.
     */
    default void alignArrow(View anchor, boolean down) {
    }

    /** The anchor gained or lost focus. A pop that does not follow focus ignores it. */
    default void onFocusChanged(View anchor, boolean focus) {
    }

    /** The host of a pop view. */
    interface ViewControl {

        /** Closes the pop if it is still the one shown. */
        void dismissIfCurrent(PopView popView);
    }

    /** Listener the pop views accept for their show state; none of them reports to it yet. */
    interface StateListener {
    }
}
