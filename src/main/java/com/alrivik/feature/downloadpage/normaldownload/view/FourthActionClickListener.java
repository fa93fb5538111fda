/*
 * Forwards a click to the dialog listener's onImageClick. The result of getListener is not
 * null-checked, so the dialog must already have a listener.
 */
package com.alrivik.feature.downloadpage.normaldownload.view;

import android.view.View;

class FourthActionClickListener implements View.OnClickListener {

    final TransOfficeDialog owner;

    FourthActionClickListener(TransOfficeDialog menuView) {
        this.owner = menuView;
    }

    @Override
    public void onClick(View view) {
        TransOfficeDialog.getListener(this.owner).onImageClick();
    }
}
