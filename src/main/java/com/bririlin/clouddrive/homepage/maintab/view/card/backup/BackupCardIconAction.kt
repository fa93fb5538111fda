/*
 * Handles a tap on the backup card icon as a callback.Callback2. It reports a backup_icon click
 * stat unless the card's view type is LOGOUT, then hands the card to its click listener.
 */
package com.bririlin.clouddrive.homepage.maintab.view.card.backup

import android.view.View
import com.alrivik.feature.clouddrive.CloudDriveStats

internal class BackupCardIconAction(
    private val card: BackupCardModel
) : callback.Callback2<View, Unit> {
    override fun invoke(v: View) {
        if (card.viewType != ViewType.LOGOUT) {
            CloudDriveStats.reportPageStat(
                "page_clouddrive_home",
                "homepage",
                "backup_icon",
                "click",
                "backup_icon_click",
                "",
                hashMapOf(
                    "button" to card.buttonStat,
                    "is_welfare" to "0",
                    "type" to "now"
                )
            )
        }
        // Runs in LOGOUT state too, so there only the stat is skipped. If no listener is set, the
        // tap does nothing beyond the stat.
        card.clickListener?.invoke(card)
    }
}
