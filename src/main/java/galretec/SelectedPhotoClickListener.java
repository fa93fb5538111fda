/*
 * Holds the adapter (in a field named listener) and the row index; on a tap it calls onPhotoClick
 * with that index on the adapter's listener, cast to PreviewFragment.
 */
package galretec;

import android.view.View;

import com.norveza.platform.widgets.quark.galretec.ui.PreviewFragment;

class SelectedPhotoClickListener implements View.OnClickListener {
    final SelectedPhotoAdapter listener;
    final int position;

    SelectedPhotoClickListener(SelectedPhotoAdapter adapter, int position) {
        this.listener = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        ((PreviewFragment) listener.listener).onPhotoClick(position);
    }
}
