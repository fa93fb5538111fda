/*
 * Closes the given detector bubble on click, which also runs the bubble's own dismiss handling.
 */
package com.uc.application.novel.bookshelf.detector.ui;

import android.view.View;

public final class DismissClickListener implements View.OnClickListener {
    public DismissClickListener(DetectorPopupWindow popup) {
        this.popup = popup;
    }

    @Override
    public final void onClick(View view) {
        popup.dismiss();
    }

    public final DetectorPopupWindow popup;
}
