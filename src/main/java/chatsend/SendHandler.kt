package chatsend

import com.bririlin.skbase.module.SendInputData
import com.bririlin.skbase.module.SendResult
import hostapi.AIChatService

/** The host's AI chat service as web pages use it: sends one query into the chat. */
interface SendHandler : AIChatService {
    fun send(data: SendInputData): SendResult
}
