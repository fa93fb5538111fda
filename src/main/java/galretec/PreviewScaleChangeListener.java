/*
 * Passes PhotoView scale callbacks to PreviewPhotoAdapter.notifyScaleChanged with the factor and
 * focus point, which that method ignores before telling the activity.
 */
package galretec;

import photoscale.OnScaleChangedListener;

public final class PreviewScaleChangeListener implements OnScaleChangedListener {
    public final PreviewPhotoAdapter previewAdapter;

    public PreviewScaleChangeListener(PreviewPhotoAdapter previewAdapter) {
        this.previewAdapter = previewAdapter;
    }

    @Override
    public void onScaleChange(float scaleFactor, float focusX, float focusY) {
        PreviewPhotoAdapter.notifyScaleChanged(this.previewAdapter, scaleFactor, focusX, focusY);
    }
}
