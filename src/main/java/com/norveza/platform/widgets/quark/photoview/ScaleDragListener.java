package com.norveza.platform.widgets.quark.photoview;

/**
 * Receives pinch steps from {@link TouchGestureHandler}. Drags and flings are applied by the
 * handler itself on the attacher of the {@link AttacherGestureListener} it is given.
 */
interface ScaleDragListener {

    /**
     * One pinch step: the factor since the previous step, the focus point, and how far the focus
     * moved since then (so a pinch can also pan).
     */
    void onScale(float scaleFactor, float focusX, float focusY, float dx, float dy);
}
