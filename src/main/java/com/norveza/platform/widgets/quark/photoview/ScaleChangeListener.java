/*
 * Declares a single callback taking a scale factor and focus point.
 */
package com.norveza.platform.widgets.quark.photoview;

public interface ScaleChangeListener {

    void onScaleChanged(float scaleFactor, float focusX, float focusY);
}
