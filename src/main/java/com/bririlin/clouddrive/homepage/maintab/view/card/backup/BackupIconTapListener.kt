/*
 * Click listener that reports a backup_icon click stat on every tap, whatever the card's view
 * type, then forwards the card to its click listener if one is set.
 */
package com.bririlin.clouddrive.homepage.maintab.view.card.backup

import android.view.View
import com.alrivik.feature.clouddrive.CloudDriveStats

internal class BackupIconTapListener(
    private val card: BackupCardModel
) : View.OnClickListener {
    override fun onClick(v: View?) {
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
        // Called only after the stat has been sent.
        card.clickListener?.invoke(card)
    }
}
