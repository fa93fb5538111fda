/*
 * Routes every click to the static SelectSizeMenuView.onBlankClick, passing the clicked view and
 * holding no state.
 */
package com.alrivik.feature.study.main.certificate.view;

import android.view.View;

public final class SelectSizeClickListener implements View.OnClickListener {
    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        SelectSizeMenuView.onBlankClick(view);
    }
}
