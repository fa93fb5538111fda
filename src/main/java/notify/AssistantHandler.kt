package notify

import com.ucweb.common.util.thread.ThreadManager
import messages.CardMessages
import messaging.MessageCenter
import org.json.JSONException
import org.json.JSONObject

/**
 * The handler of the cloud drive assistant's push messages (channel clouddrive_assistant):
 * hands the message's data to the cloud drive home page, whose chat tab shows the assistant's
 * result (CardMessages.CARD_ASSISTANT_DATA_READY). Data that is not a JSON object is dropped.
 */
class AssistantHandler {

    fun handleMessage(data: String?) {
        if (data.isNullOrEmpty()) {
            return
        }
        val payload = try {
            JSONObject(data)
        } catch (e: JSONException) {
            return
        }
        ThreadManager.post(2) {
            MessageCenter.getInstance().sendMessage(CardMessages.CARD_ASSISTANT_DATA_READY, 0, 0, payload)
        }
    }
}
