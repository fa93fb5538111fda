/*
 * Backup card click handler that sends an open-guide message on the shared message bus and names
 * the background guide as its payload.
 */
package com.bririlin.clouddrive.homepage.maintab.view.card.backup

import messaging.MessageBus
import messageids.CloudDriveMsgIds

internal class ApplyFinishDescOpenBackgroundGuide(
    private val viewModel: BackupCardViewModel,
) : (BackupCardModel) -> Unit {
    override fun invoke(cardData: BackupCardModel) {
        // Both integer arguments are sent as zero, and the guide name is the last argument.
        MessageBus.getInstance().send(
            CloudDriveMsgIds.MSG_OPEN_GUIDE,
            0,
            0,
            "background_guide",
        )
    }
}
