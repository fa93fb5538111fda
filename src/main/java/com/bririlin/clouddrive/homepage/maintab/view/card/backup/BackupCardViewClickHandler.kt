/*
 * A function-typed click handler for the backup card. It reports a click stat unless the card's
 * viewType is LOGOUT, then passes the card to its buttonClickListener if one is set.
 */
package com.bririlin.clouddrive.homepage.maintab.view.card.backup

import android.view.View
import com.alrivik.feature.clouddrive.CloudDriveStats

class BackupCardViewClickHandler(val card: BackupCardData) : (View) -> Unit {
    override fun invoke(view: View) {
        // LOGOUT cards skip only the stat; the listener still runs.
        if (card.viewType != ViewType.LOGOUT) {
            val buttonStat = card.buttonStat
            CloudDriveStats.statClick(
                "page_clouddrive_home", "homepage", "backup_icon", "click", "backup_icon_click", "", hashMapOf(
                    "button" to buttonStat,
                    "is_welfare" to "0",
                    "type" to "now"
                )
            )
        }
        card.buttonClickListener?.invoke(card)
    }

}
