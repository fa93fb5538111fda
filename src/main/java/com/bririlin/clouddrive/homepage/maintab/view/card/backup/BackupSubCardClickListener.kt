/*
 * Click handler that reports its bound device item to the adapter's listener as updated, if a
 * listener is set.
 */
package com.bririlin.clouddrive.homepage.maintab.view.card.backup

import android.view.View

class BackupSubCardClickListener(
    private val holder: BackupSubCardView.BannerAdapter,
    private val item: BackupDeviceData
) : (View) -> Unit {
    override fun invoke(it: View) {
        holder.listener?.onItemUpdated(item)
    }
}
