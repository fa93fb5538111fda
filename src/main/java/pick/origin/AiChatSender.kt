package pick.origin

import com.bririlin.skbase.module.SendInputData
import com.bririlin.skbase.module.SendResult
import hostapi.AIChatService
import org.json.JSONObject

/**
 * The host's AI chat service as the scan kit uses it: sends a query into the chat and reports the
 * state of a page by its id.
 */
interface AiChatSender : AIChatService {
    fun sendInput(inputData: SendInputData): SendResult

    fun reportState(id: String, value: JSONObject)
}
