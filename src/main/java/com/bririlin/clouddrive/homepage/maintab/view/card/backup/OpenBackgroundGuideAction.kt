/*
 * Sends CardMessages.MSG_OPEN_GUIDE through the MessageCenter singleton with arguments 0, 0 and
 * background_guide, leaving the guide to whichever receiver handles it.
 */
package com.bririlin.clouddrive.homepage.maintab.view.card.backup

import messages.CardMessages
import messaging.MessageCenter

class OpenBackgroundGuideAction(private val viewModel: BackupCardViewModel) : (BackupCardModel) -> Unit {
    override fun invoke(model: BackupCardModel) {
        MessageCenter.getInstance().sendMessage(CardMessages.MSG_OPEN_GUIDE, 0, 0, "background_guide")
    }
}
