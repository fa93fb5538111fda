/*
 * A container layer carrying an extra matrix. That matrix is handed to the transform visitor
 * before the children draw, and it also feeds ancestor transform accumulation and hit testing.
 */
package app.layer;

import android.graphics.Matrix;

import com.bririlin.qieditor.layers.ContainerLayer;
import com.bririlin.qieditor.layers.LGLayer;

import java.util.List;

import app.matrix.MatrixFactory;
import app.model.Geometry;
import app.render.RenderContext;
import app.visitor.TransformVisitor;

public class TransformLayer extends ContainerLayer {

    private Matrix transform = new Matrix();

    /**
     * Returns the live matrix, so changing it changes later drawing.
     */
    public Matrix getTransform() {
        return transform;
    }

    @Override
    public void draw(RenderContext rc, TransformVisitor tv) {
        // An identity matrix is skipped so the visitor is not handed a no-op transform.
        if (transform.isIdentity()) {
            super.draw(rc, tv);
        } else {
            tv.applyTransform(transform);
            super.draw(rc, tv);
        }
    }

    /**
     * Concatenates the matrices of the ancestors of the given layer.
     * Returns the fresh matrix unchanged when the layer is null or this layer has no child layer.
     */
    public Matrix getAccumulatedTransform(LGLayer curParent) {
        // The walk starts at the given layer's parent, so that layer's own matrix is excluded.
        // postConcat applies nearer ancestors first: parent local LA, then a TransformLayer
        // grandparent with local LT and transform X, gives X·LT·LA.
        Matrix accumulateTransMatrix = MatrixFactory.obtain();
        if (curParent == null) {
            return accumulateTransMatrix;
        }
        ContainerLayer cameraLayer = getFirstChildLayer();
        if (cameraLayer == null) {
            return accumulateTransMatrix;
        }
        while (curParent.getParentLayer() != null) {
            LGLayer parent = curParent.getParentLayer();
            curParent = parent;
            if (curParent.getLocalMatrix() != null) {
                accumulateTransMatrix.postConcat(curParent.getLocalMatrix());
            }
            if (curParent instanceof TransformLayer) {
                accumulateTransMatrix.postConcat(((TransformLayer) curParent).getTransform());
                continue;
            }


        }
        return accumulateTransMatrix;
    }

    /**
     * The point is mapped by the inverse transform into local space; for example, a translation of
     * 10 in x moves (15,5) to (5,5). transMatrix ends up as a copy of the transform.
     */
    public boolean hitTest(Geometry.Point2 p) {
        Matrix transMatrix = new Matrix();
        if (transform != null) {
            transMatrix.preConcat(transform);
            float[] apData = new float[]{p.x, p.y};
            Matrix am = new Matrix(transform);
            am.invert(am);
            am.mapPoints(apData);
            p = new Geometry.Point2(apData[0], apData[1]);
        }
        boolean result = containsPoint(transMatrix, p);
        return result;
    }

    /**
     * Also returns null when the first child is not a ContainerLayer.
     */
    public ContainerLayer getFirstChildLayer() {
        List<LGLayer> list = children;
        if (list.isEmpty()) {
            return null;
        } else if (!(list.get(0) instanceof ContainerLayer)) {
            return null;
        } else {
            return (ContainerLayer) list.get(0);
        }
    }

    public void setTransform(Matrix transform) {
        this.transform = transform;
    }
}
