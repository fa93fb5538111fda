package com.bririlin.clouddrive.homepage.maintab.view.card.backup

import android.view.View
import app.function.Function1

/**
 * Notifies the adapter's listener that the given backup device item was clicked.
 */
class BackupItemClickListener(
    val adapter : BackupSubCardView.SmartListAdapter,
    val item : BackupDeviceData) : Function1<View, Unit> {
    /**
     * Reports the captured item, not the view; does nothing when no listener is set.
     */
    override fun invoke(v: View) {
        adapter.listener?.onItemChanged(item)
    }
}
