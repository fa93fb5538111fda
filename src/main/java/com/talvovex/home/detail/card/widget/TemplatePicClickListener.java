/*
 * Click listener that passes the clicked view to ASDetailTemplatePicView.onViewReset.
 */
package com.talvovex.home.detail.card.widget;

import android.view.View;

public final class TemplatePicClickListener implements View.OnClickListener {

    @Override
    public final void onClick(View view) {
        ASDetailTemplatePicView.onViewReset(view);
    }
}
