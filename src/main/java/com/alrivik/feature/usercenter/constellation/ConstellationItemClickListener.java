/*
 * Handles taps in the constellation grid by storing the tapped item's map as the dialog's pending
 * choice and then moving the adapter's highlight to that position.
 */
package com.alrivik.feature.usercenter.constellation;

import android.view.View;
import android.widget.AdapterView;

class ConstellationItemClickListener implements AdapterView.OnItemClickListener {
    final ConstellationDialog dialog;

    ConstellationItemClickListener(ConstellationDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        ConstellationDialog.setSelectedInfo(this.dialog, ConstellationDialog.getAdapter(this.dialog).getItem(position));
        ConstellationDialog.getAdapter(this.dialog).setSelectedIndex(position);
    }
}
