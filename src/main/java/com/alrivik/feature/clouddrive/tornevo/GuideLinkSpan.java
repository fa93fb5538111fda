/*
 * Clickable span placed on the guide dialog's subtitle that forwards a tap to the dialog's link
 * listener and then dismisses the dialog.
 */
package com.alrivik.feature.clouddrive.tornevo;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;

class GuideLinkSpan extends ClickableSpan {
    final SendToPcGuideDialog dialog;

    GuideLinkSpan(SendToPcGuideDialog sendToPcGuideDialog) {
        this.dialog = sendToPcGuideDialog;
    }

    @Override
    public void onClick(@NonNull View view) {
        // The listener is optional, so a dialog with no listener set still closes on a tap.
        if (SendToPcGuideDialog.getListener(this.dialog) != null) {
            SendToPcGuideDialog.getListener(this.dialog).onLinkClick();
        }
        this.dialog.dismiss();
    }

    /**
     * The empty override stops ClickableSpan's default underline and link color; the dialog sets
     * its own color and bold spans instead.
     */
    @Override
    public void updateDrawState(@NonNull TextPaint textPaint) {
    }
}
