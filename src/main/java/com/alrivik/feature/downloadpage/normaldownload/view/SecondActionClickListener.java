/*
 * Forwards a click to the dialog listener's onPptClick. The result of getListener is not
 * null-checked, so the dialog must already have a listener.
 */
package com.alrivik.feature.downloadpage.normaldownload.view;

import android.view.View;

class SecondActionClickListener implements View.OnClickListener {

    final TransOfficeDialog owner;

    SecondActionClickListener(TransOfficeDialog menuView) {
        this.owner = menuView;
    }

    @Override
    public void onClick(View view) {
        TransOfficeDialog.getListener(this.owner).onPptClick();
    }
}
