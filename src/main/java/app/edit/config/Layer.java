package app.edit.config;

import com.alrivik.feature.study.paper.LogicLayer;

/**
 * Base for layers that ProcessorFactory can pair with a renderer; it only forwards the upload flag
 * and the key to LogicLayer.
 */
public abstract class Layer extends LogicLayer {
    public Layer(boolean needUpload, String key) {
        super(needUpload, key);
    }

    /** A copy of the layer, for a page copy. */
    public abstract Object copy();

    /** As a supplier, a layer gives a copy of itself, like the page's other keyed values. */
    @Override
    public Object get() {
        return copy();
    }
}
