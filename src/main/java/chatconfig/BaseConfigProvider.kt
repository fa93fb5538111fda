package chatconfig

import app.qa.QcEnv

/**
 * Where a chat client's servers and share pages are, per environment: the API host, the chat
 * (streaming) host and the link a shared session opens.
 */
abstract class BaseConfigProvider {

    /** The base url of the chat API in [env]. */
    abstract fun getApiBaseUrl(env: QcEnv): String

    /** The base url of the chat stream in [env]. */
    abstract fun getChatBaseUrl(env: QcEnv): String

    /** The link of the shared session [shareId] of [bizId] in the environment named [env]. */
    abstract fun genShareLink(bizId: String, env: String, shareId: String): String
}
