package sender

/**
 * Takes the answers of a local agent task: each [send] hands over one response, encoded as the
 * JSON text of a chat response, with the [SendStatus] it ended in.
 */
interface SendCallback {
    fun send(status: SendStatus, response: String)
}
