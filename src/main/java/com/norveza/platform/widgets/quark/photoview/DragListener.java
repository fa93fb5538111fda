package com.norveza.platform.widgets.quark.photoview;

/**
 * Implementations receive only deltas, so they must add them up themselves to track a total
 * offset.
 */
public interface DragListener {

    /**
     * Callback for when the photo is experiencing a drag event. This cannot be invoked when the
     * user is scaling.
     *
     * @param dx The change of the coordinates in the x-direction
     * @param dy The change of the coordinates in the y-direction
     */
    void onDrag(float dx, float dy);

}
