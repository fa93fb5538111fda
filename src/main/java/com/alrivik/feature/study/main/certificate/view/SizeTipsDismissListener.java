/*
 * Click listener that dismisses the SizeTipsDialog it was built with; SizeTipsDialog attaches it
 * to its confirm button.
 */
package com.alrivik.feature.study.main.certificate.view;

import android.view.View;

public final class SizeTipsDismissListener implements View.OnClickListener {
    public final SizeTipsDialog dialog;

    public SizeTipsDismissListener(SizeTipsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        dialog.dismiss();
    }
}
