/*
 * Empty click handler; attaching it makes the dialog panel consume its own taps.
 */
package com.uc.application.novel.offlinedownload.ui;

import android.view.View;

class ContentClickListener implements View.OnClickListener {
    @Override
    public void onClick(View view) {

    }
}
