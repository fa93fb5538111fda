/*
 * Function that wraps each input in a new ZoomStateAdapter; an input that is not a z_2 throws
 * ClassCastException.
 */
package camera.adapter;

import androidx.arch.core.util.Function;
import androidx.camera.core.z_2;

public final class ZoomStateAdapterFunction implements Function {
    @Override // androidx.arch.core.util.Function
    public final Object apply(Object obj) {
        return new ZoomStateAdapter((z_2) obj);
    }
}
