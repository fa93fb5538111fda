/*
 * Forwards a tap on the regular photo view to the adapter's listener as
 * PreviewActivity.onPhotoClick, the same call the long-image tap makes.
 */
package galretec;

import android.view.View;

import com.norveza.platform.widgets.quark.galretec.ui.PreviewActivity;

class PreviewCloseClickListener implements View.OnClickListener {
    final PreviewPhotoAdapter adapter;

    PreviewCloseClickListener(PreviewPhotoAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        ((PreviewActivity) adapter.listener).onPhotoClick();
    }
}
