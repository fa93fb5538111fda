/*
 * Click handler for one export row in a SendToPCSelectDialog: it reports the row's resultType to
 * the dialog's callback, then moves the check mark from the dialog's selected holder to this row's
 * holder, so one row stays checked.
 */
package com.alrivik.feature.study.shareexport.pc;

import android.view.View;

import com.alrivik.feature.study.edit.export.PaperLocalExportManager.SendToPCExport.PaperExportCallback;

public class SendToPCItemClickListener implements View.OnClickListener {
    final SendToPCSelectDialog owner;
    final SendToPCSelectDialog.ExportItem item;
    final SendToPCSelectDialog.ItemHolder holder;

    SendToPCItemClickListener(SendToPCSelectDialog owner, SendToPCSelectDialog.ExportItem item, SendToPCSelectDialog.ItemHolder holder) {
        this.owner = owner;
        this.item = item;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        // The callback is notified even when this row is already selected.
        if (owner.getCallback() != null) {
            ((PaperExportCallback) owner.getCallback()).onItemSelected(item.resultType);
        }
        // Clicking the selected row skips the swap; otherwise the current selected holder must be
        // non-null, or setChecked throws NullPointerException.
        if (owner.getSelectedItemHolder() != holder) {
            owner.getSelectedItemHolder().setChecked(false);
            holder.setChecked(true);
            owner.setSelectedItemHolder(holder);
        }
    }
}
