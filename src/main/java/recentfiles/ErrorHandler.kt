package recentfiles

import android.view.View
import clouddrive.homestat.CloudHomeStats
import messages.CardMessages
import messaging.MessageCenter

/**
 * Click on the upload area of the empty recent-files card: reports the blank-card click, then asks
 * for the upload panel the way the main tab's add button does.
 */
class ErrorHandler : (View) -> Unit {
    override fun invoke(view: View) {
        CloudHomeStats.reportBlankClick()
        MessageCenter.getInstance().sendMessage(CardMessages.OPEN_UPLOAD, 0, 0, "bottom_upload")
    }
}
