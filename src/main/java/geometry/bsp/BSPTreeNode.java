/*
 * Declares what a node over space S offers: comparison with another node, a copy of itself, its
 * cut, a point's offset and its region.
 */
package geometry.bsp;

import org.apache.commons.math3.geometry.Point;
import org.apache.commons.math3.geometry.Space;
import org.apache.commons.math3.geometry.partitioning.Region;
import org.apache.commons.math3.geometry.partitioning.SubHyperplane;

public interface BSPTreeNode<S extends Space> {
    boolean isSameAs(BSPTreeNode<S> node);

    BSPTreeNode<S> copySelf();

    SubHyperplane<S> getCut();

    double getOffset(Point<S> point);

    Region<S> getRegion();
}
