/*
 * Forwards a tap on the long-image view to the adapter's listener, cast to PreviewActivity, as
 * onPhotoClick.
 */
package galretec;

import android.view.View;

import com.norveza.platform.widgets.quark.galretec.ui.PreviewActivity;

class PreviewBackClickListener implements View.OnClickListener {
    final PreviewPhotoAdapter adapter;

    PreviewBackClickListener(PreviewPhotoAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        ((PreviewActivity) adapter.listener).onPhotoClick();
    }
}
