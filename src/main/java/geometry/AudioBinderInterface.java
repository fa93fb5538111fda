package geometry;

import android.graphics.PointF;

import java.util.List;

/**
 * Realtime edge points turned into points for the camera overlay (see {@link EdgePointUtils}).
 */
public final class AudioBinderInterface {

    private AudioBinderInterface() {
    }

    public static PointF[] toPointArray(List<?> list) {
        return EdgePointUtils.toPointArray(list);
    }
}
