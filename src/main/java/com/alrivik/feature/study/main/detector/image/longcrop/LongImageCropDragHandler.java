package com.alrivik.feature.study.main.detector.image.longcrop;

/**
 * Hears the dragging of the long image crop band: when a drag starts or ends, and which edges it
 * moved once it is finished.
 */
public interface LongImageCropDragHandler {

    /** dragging: a drag is under way; top: it moves the top edge (false: the bottom edge). */
    void onDragStateChanged(boolean dragging, boolean top);

    /** The drag ended; says whether it moved the top edge, the bottom edge or the whole band. */
    void onDragFinished(boolean top, boolean bottom, boolean middle);
}
