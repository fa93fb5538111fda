/*
 * Click handler for single-selection rows: it reads the clicked view's Integer tag as an index,
 * makes it the owner's selected index and refreshes the adapter.
 */
package com.alrivik.ui.prodialog;

import android.view.View;

import com.uc.util.base.assistant.AssistantLogger;

public final class SelectionItemClickListener implements View.OnClickListener {
    public final SingleSelectionBoxDialog.SingleOptionAdapter adapter;

    public SelectionItemClickListener(SingleSelectionBoxDialog.SingleOptionAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View view) {
        SingleSelectionBoxDialog.SingleOptionAdapter singleoptionadapter = adapter;
        // A null view or a non-Integer tag is ignored; any failure while selecting is logged and
        // not rethrown.
        if (view != null && (view.getTag() instanceof Integer)) {
            try {
                int i = ((Integer) view.getTag()).intValue();
                singleoptionadapter.owner.setSelectedIndex(i);
                singleoptionadapter.notifyDataSetChanged();
            } catch (Throwable throwable) {
                AssistantLogger.logException(throwable);
            }
        }
    }
}
