package exposure;

import android.view.View;

/**
 * Told by the list exposure helpers (auto scrollers, exposure trackers) when an item view at a
 * position becomes exposed; the flag's meaning is the helper's (fully visible, at the edge ...).
 * Implementers override the one name they use: the helpers call {@link #onExposed}, which passes
 * on through onItemExposed and onItemVisible to onExpose, and {@link #onVisibilityChanged} (in and
 * out of view), which passes on to onExposeChanged and, when out of view, through onItemExposeEnd
 * and onItemHidden to onUnexposed.
 */
public interface ExposureListener {

    default void onExposed(View view, boolean flag, int position) {
        onItemExposed(view, flag, position);
    }

    default void onItemExposed(View view, boolean flag, int position) {
        onItemVisible(view, flag, position);
    }

    default void onItemVisible(View view, boolean flag, int position) {
        onExpose(view, flag, position);
    }

    default void onExpose(View view, boolean flag, int position) {
    }

    /** The item came into view (visible true) or left it (false). */
    default void onVisibilityChanged(View view, boolean visible, int position) {
        onExposeChanged(view, visible, position);
        if (!visible) {
            onItemExposeEnd(view, false, position);
        }
    }

    default void onExposeChanged(View view, boolean exposed, int position) {
    }

    /** The item's exposure ended (it left the visible area). */
    default void onItemExposeEnd(View view, boolean visible, int position) {
        onItemHidden(view, visible, position);
    }

    /** The item was hidden again after it was exposed. */
    default void onItemHidden(View view, boolean flag, int position) {
        onUnexposed(view, flag, position);
    }

    /** The item left the visible area after it was exposed. */
    default void onUnexposed(View view, boolean flag, int position) {
    }
}
