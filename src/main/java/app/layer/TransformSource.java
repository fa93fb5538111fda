/*
 * Supplies a LayerTransform through a single getter.
 */
package app.layer;

import app.model.LayerTransform;

public abstract interface TransformSource {
    public LayerTransform getTransformSource();
}
