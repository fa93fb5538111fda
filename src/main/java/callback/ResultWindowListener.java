package callback;

import android.graphics.RectF;

/**
 * Told by a result preview when the bounds of the picture it shows change (fit, zoom, move); the
 * default does nothing.
 */
public interface ResultWindowListener {

    default void onViewBoundChanged(RectF imageBounds) {
    }
}
