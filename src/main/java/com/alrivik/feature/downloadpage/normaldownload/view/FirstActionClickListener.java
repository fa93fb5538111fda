/*
 * Forwards a click to the dialog listener's onWordClick. The result of getListener is not
 * null-checked, so the dialog must already have a listener.
 */
package com.alrivik.feature.downloadpage.normaldownload.view;

import android.view.View;

class FirstActionClickListener implements View.OnClickListener {
    final TransOfficeDialog owner;

    FirstActionClickListener(TransOfficeDialog menuView) {
        this.owner = menuView;
    }

    @Override
    public void onClick(View view) {
        TransOfficeDialog.getListener(this.owner).onWordClick();
    }
}
