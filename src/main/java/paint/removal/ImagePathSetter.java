package paint.removal;

import com.alrivik.feature.study.main.paint.viewmodel.PageItem;

import functional.Consumer2;

/**
 * Writes the received path (the cache id of the picture) into the layer's path.
 */
public final class ImagePathSetter
implements Consumer2 {
    public final PageItem layer;

    public ImagePathSetter(PageItem pageItem) {
        this.layer = pageItem;
    }

    @Override
    public final void accept(Object object) {
        String path = (String)object;
        this.layer.path = path;
    }
}
