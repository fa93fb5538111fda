/*
 * Relays scale changes of the long-image view to the adapter's listener, cast to PreviewActivity,
 * as onPhotoScaleChanged, dropping the new scale and orientation; other state callbacks keep their
 * inherited behaviour.
 */
package galretec;

import com.norveza.platform.widgets.quark.galretec.subscaleview.SubsamplingScaleImageView;
import com.norveza.platform.widgets.quark.galretec.ui.PreviewActivity;

class PreviewStateChangeListener extends SubsamplingScaleImageView.DefaultOnStateChangedListener {
    final PreviewPhotoAdapter adapter;

    PreviewStateChangeListener(PreviewPhotoAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onScaleChanged(float newScale, int newOrientation) {
        ((PreviewActivity) adapter.listener).onPhotoScaleChanged();
    }
}
