package quicktransfer

import app.message.db.MessageRepository
import com.elmeza.group.FlutterLogger

/**
 * Result of the quick-transfer card's session update: the card has no caller waiting for it, so
 * the number of sessions the database saved is written to the group log.
 */
class InsertSessionCallback : MessageRepository.Callback2<Int> {
    override fun onResult(result: Int) {
        FlutterLogger.log("quick transfer updateSessions saved $result")
    }
}
