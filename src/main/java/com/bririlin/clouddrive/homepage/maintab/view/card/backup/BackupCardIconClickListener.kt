/*
 * When the backup card's icon is clicked, sends the same click stat with the card's buttonStat. It
 * then invokes the card's optional buttonClickListener with the card.
 */
package com.bririlin.clouddrive.homepage.maintab.view.card.backup

import android.view.View
import com.alrivik.feature.clouddrive.CloudDriveStats

class BackupCardIconClickListener(val card: BackupCardData) : View.OnClickListener {
    override fun onClick(view: View) {
        CloudDriveStats.statClick(
            "page_clouddrive_home", "homepage", "backup_icon", "click", "backup_icon_click", "", hashMapOf(
                "button" to card.buttonStat,
                "is_welfare" to "0",
                "type" to "now"
            )
        )
        // A null listener means the click only records the stat.
        card.buttonClickListener?.invoke(card)
    }
}
