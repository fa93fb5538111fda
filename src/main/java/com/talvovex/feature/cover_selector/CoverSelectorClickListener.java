/*
 * Forwards a click on a view straight to ASVideoCoverSelectorWindow.onPhotoClick, passing the
 * clicked view.
 */
package com.talvovex.feature.cover_selector;

import android.view.View;

public final class CoverSelectorClickListener implements View.OnClickListener {
    @Override
    public final void onClick(View view) {
        ASVideoCoverSelectorWindow.onPhotoClick(view);
    }
}
