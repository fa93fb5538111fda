package paint.removal;

import com.alrivik.feature.study.main.paint.viewmodel.PageItem;

import functional.Consumer2;

/**
 * Writes the received path (the picture's file) into the layer's disk path.
 */
public final class SecondaryPathSetter
implements Consumer2 {
    public final PageItem layer;

    public SecondaryPathSetter(PageItem pageItem) {
        this.layer = pageItem;
    }

    @Override
    public final void accept(Object object) {
        String string = (String)object;
        this.layer.diskPath = string;
    }
}
