package com.alrivik.feature.study.main.certificate.view;

import android.view.View;

/**
 * The confirm button of the dpi tips card: closes the card.
 */
final class BlueTipsData implements View.OnClickListener {

    private final DpiTipsDialog dialog;

    BlueTipsData(DpiTipsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
