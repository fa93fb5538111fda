/*
 * A Runnable that, when posted, makes the card's sub-card view scroll to its next item.
 */
package com.bririlin.clouddrive.homepage.maintab.view.card.backup

class SubCardViewRefreshTask(val cardView: BackupCardView) : Runnable {
    override fun run() {
        cardView.subCardView.scrollToNext()
    }

}
