/*
 * Click handler for one export item's icon in a SendToPCSelectDialog: it reports that item's
 * resultType to the dialog's callback as a VIP banner click, and does nothing when no callback is
 * set.
 */
package com.alrivik.feature.study.shareexport.pc;

import android.view.View;

import com.alrivik.feature.study.edit.export.PaperLocalExportManager.SendToPCExport.PaperExportCallback;

public class SendToPCIconClickListener implements View.OnClickListener {
    final SendToPCSelectDialog owner;
    final SendToPCSelectDialog.ExportItem item;

    SendToPCIconClickListener(SendToPCSelectDialog owner, SendToPCSelectDialog.ExportItem item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        // The callback must be a PaperExportCallback, or the cast throws ClassCastException.
        if (owner.getCallback() != null) {
            ((PaperExportCallback) owner.getCallback()).onVipBannerClick(item.resultType);
        }
    }
}
