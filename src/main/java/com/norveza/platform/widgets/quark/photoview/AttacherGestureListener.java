package com.norveza.platform.widgets.quark.photoview;

/**
 * The gesture listener a {@link PhotoViewAttacher} gives its {@link TouchGestureHandler}. The
 * handler reaches the attacher through {@code this$0} to pan and fling directly.
 */
final class AttacherGestureListener implements ScaleDragListener {

    final PhotoViewAttacher this$0;

    AttacherGestureListener(PhotoViewAttacher attacher) {
        this.this$0 = attacher;
    }

    @Override
    public void onScale(float scaleFactor, float focusX, float focusY, float dx, float dy) {
        this$0.onScale(scaleFactor, focusX, focusY, dx, dy);
    }
}
