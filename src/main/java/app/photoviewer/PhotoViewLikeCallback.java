/*
 * Holds one PhotoViewMoreView and, when invoked with a LikeState, passes the view and that state
 * to PhotoViewMoreView.updateLikeIcons, returning its result.
 */
package app.photoviewer;

import functions.UnaryFunction;

import com.alrivik.feature.quamera.photoviewer.h5.pop.PhotoViewMoreStateHelper;
import com.alrivik.feature.quamera.photoviewer.h5.pop.PhotoViewMoreView;

public final class PhotoViewLikeCallback implements UnaryFunction {
    public final PhotoViewMoreView view;

    public PhotoViewLikeCallback(PhotoViewMoreView photoViewMoreView) {
        this.view = photoViewMoreView;
    }

    @Override
    public final Object invoke(Object obj) {
        // The argument is cast to LikeState, so a non-null value of any other type throws
        // ClassCastException here.
        return PhotoViewMoreView.updateLikeIcons(this.view, (PhotoViewMoreStateHelper.LikeState) obj);
    }
}
