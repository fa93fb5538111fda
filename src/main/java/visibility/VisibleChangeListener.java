package visibility;

import android.view.View;

/**
 * Hears that a view's visibility changed (one of the bookshelf banner's ad or image views).
 */
public interface VisibleChangeListener {

    void onVisibilityChanged(View view, int visibility);
}
