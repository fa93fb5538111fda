/*
 * Binds a fixed index so that, when invoked with a PhotoViewMoreView, it passes both to
 * PhotoViewMoreView.Builder.initView and returns that result.
 */
package app.photoviewer;

import functions.UnaryFunction;

import com.alrivik.feature.quamera.photoviewer.h5.pop.PhotoViewMoreView;

public final class PhotoViewIndexCallback implements UnaryFunction {
    public final int index;

    public PhotoViewIndexCallback(int index) {
        this.index = index;
    }

    @Override
    public final Object invoke(Object obj) {
        return PhotoViewMoreView.Builder.initView(this.index, (PhotoViewMoreView) obj);
    }
}
