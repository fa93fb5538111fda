/*
 * Adds, shows, hides and removes a spinner in the container passed in. The spinner is found again
 * each time by a private tag object, so no reference to the view is kept. The single shared
 * instance holds no state, and a null container does nothing.
 */
package loadinglayer;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * Shows a loading indicator over a window's layer container: show adds it (once per container) in
 * the middle, hide hides it, clear takes it out of the container.
 */
public final class LoadingLayerManager {

    /**
     * findViewWithTag compares tags with equals, and a plain Object uses identity, so this tag
     * matches only the spinners this class created.
     */
    private static final Object TAG = new Object();

    private static final LoadingLayerManager INSTANCE = new LoadingLayerManager();

    private LoadingLayerManager() {
    }

    public static LoadingLayerManager getInstance() {
        return INSTANCE;
    }

    public void show(ViewGroup container) {
        if (container == null) {
            return;
        }
        View layer = container.findViewWithTag(TAG);
        if (layer == null) {
            ProgressBar progress = new ProgressBar(container.getContext());
            progress.setTag(TAG);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
            container.addView(progress, params);
            layer = progress;
        }
        layer.setVisibility(View.VISIBLE);
        // Moving the spinner to the front keeps it above any views added to the container after
        // it.
        layer.bringToFront();
    }

    public void hide(ViewGroup container) {
        View layer = container != null ? container.findViewWithTag(TAG) : null;
        if (layer != null) {
            layer.setVisibility(View.GONE);
        }
    }

    public void clear(ViewGroup container) {
        View layer = container != null ? container.findViewWithTag(TAG) : null;
        if (layer != null) {
            container.removeView(layer);
        }
    }
}
